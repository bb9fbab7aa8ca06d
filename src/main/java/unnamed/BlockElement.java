/*
 * Base of the tag handlers (ChannelElement, SearchElement, FontTag, ListItemElement) and of the
 * page's root block: an element with a box of its own in which its content is laid out line by
 * line. cursorX is where the next inline item goes on the current line, cursorY the bottom of the
 * current line and lineHeight its height, so the current line's top is cursorY - lineHeight. The
 * box keeps the positions given here (ContainerLayout) and grows around its children.
 */
package unnamed;

public class BlockElement extends Attributes {
	public int alignment;
	public Container box = new Container(ContainerLayout.INSTANCE);
	public String className;
	public int cursorX;
	public int height;
	public String lang;
	public String style;
	public int width;
	private int cursorY;
	private int lineHeight;

	/**
	 * Start-tag hook: takes the tag name; the handlers then read their own attributes.
	 */
	public void readAttributes(Browser browser, Page page, AttributeSet in) {
		setTagName(in.getElementName().toLowerCase());
	}

	/**
	 * End-tag hook, run after the content; a plain block has nothing to finish.
	 */
	public void render(Browser browser, Page page, AttributeSet in) {
	}

	/**
	 * Child-component hook: puts c on the current line, on a new one when it does not fit, and
	 * makes the line as high as c.
	 */
	public void addComponent(Attributes attrs, UiComponent c) {
		int[] size = c.getPreferredSize();
		if (size == null) {
			size = c.getSizeHint();
		}
		if (lineHeight == 0 || (cursorX > 0 && cursorX + size[0] > width)) {
			newLine(size[1], false);
		}
		if (size[1] > lineHeight) {
			cursorY += size[1] - lineHeight;
			lineHeight = size[1];
		}
		c.setX(cursorX);
		c.setY(cursorY - lineHeight);
		box.add(c);
		cursorX += size[0];
	}

	/**
	 * Text hook: the text goes on as a FileItem from cursorX and wraps at the block's width; a
	 * link gets the number that '*' shows (blockIndex * 10 + lineIndex).
	 */
	public void appendText(Attributes attrs, String text, Page page) {
		int h = attrs.font.getHeight();
		if (lineHeight == 0) {
			newLine(h, false);
		}
		int space = text.indexOf(' ');
		String word = space == -1 ? text : text.substring(0, space);
		// not even the first word fits after what the line holds: start a new line
		if (cursorX > Theme.marginLeft
				&& width - cursorX - Theme.marginRight < attrs.font.stringWidth(word)) {
			newLine(h, false);
		}
		if (cursorX <= 0) {
			cursorX = Theme.marginLeft;
		}
		FileItem item = new FileItem(text, width, cursorX);
		attrs.applyTo(item);
		item.validate();
		int lines = item.getLines().size();
		if (lines == 0) {
			return;
		}
		int contentHeight = item.getContentHeight();
		int lastLineWidth = item.getLineWidth();
		int lastLineHeight = item.getTextHeight();
		item.setY(cursorY - lineHeight);
		// setPreferredSize marks the item not validated again
		item.setPreferredSize(width, contentHeight);
		item.validate();
		box.add(item);
		if (item.isInteractive()) {
			if (cursorX == Theme.marginLeft) {
				UiComponent.blockCounter++;
				UiComponent.lineCounter = 1;
			} else {
				UiComponent.lineCounter++;
			}
			item.blockIndex = UiComponent.blockCounter;
			item.lineIndex = UiComponent.lineCounter;
		}
		if (lines > 1) {
			cursorY += contentHeight - lastLineHeight;
			lineHeight = lastLineHeight;
			cursorX = Theme.marginLeft;
		}
		cursorX += lastLineWidth + 4;
		item.setLabel(attrs.id);
	}

	/**
	 * Links this element to its parent: inherits the parent's attributes and block.
	 */
	public void attachToParent(Attributes parent, boolean push) {
		if (parent != null) {
			inheritFrom(parent);
		}
	}

	protected void readCommonAttributes(AttributeSet in) {
		String s = in.getAttribute(null, "id");
		if (s != null) {
			id = s;
		}
		s = in.getAttribute(null, "style");
		if (s != null) {
			StyleParser.parseStyle(this, s);
			style = s;
		}
	}

	protected void readLayoutAttributes(AttributeSet in) {
		String s = in.getAttribute(null, "valign");
		if (s != null) {
			alignment |= StyleParser.alignFromString(s);
		}
	}

	/**
	 * Starts laying out afresh in the given box: no line open yet at its top.
	 */
	public void layoutBox(Container c) {
		cursorX = 0;
		cursorY = 0;
		lineHeight = 0;
	}

	/**
	 * Opens a new line of the given height below the current one.
	 */
	public void newLine(int h, boolean b) {
		cursorY += h;
		lineHeight = h;
		cursorX = 0;
	}

	public int getLeft() {
		return cursorX;
	}

	public int getRight() {
		return width;
	}

	public int getCursorY() {
		return cursorY;
	}

	public void setCursorY(int y) {
		cursorY = y;
	}

	public int getLineHeight() {
		return lineHeight;
	}

	public void setLineHeight(int h) {
		lineHeight = h;
	}

	public String getTagName() {
		return tag;
	}

	public void setTagName(String name) {
		tag = name;
	}
}
