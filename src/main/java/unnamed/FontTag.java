/*
 * A block element that shows one line of text from its "text" attribute at the top of its parent
 * block, then lays out text appended to it below that line. readAttributes attaches it to the
 * current element first, which adds the line box to the parent and reserves its height there, and
 * then reads its own attributes. appendText flows each string as a FileItem into this element's
 * box, left to right, wrapping at the width. It keeps cursorX, cursorY and the line height as
 * shared state between calls. render moves the box below the line item and sizes it to the height
 * laid out so far.
 */
package unnamed;

public final class FontTag extends BlockElement {

	/**
	 * Added to the parent block's box in attachToParent and given the validated TextRun for the
	 * "text" attribute; render hands it this element's box as its panel.
	 */
	private LineBox lineBox = new LineBox();
	private String text;

	public FontTag() {
		font = App.getTheme().getFont("font");
	}

	public final void attachToParent(final Attributes attributes, final boolean pushAttributes) {
		if (attributes != null) {
			inheritFrom(attributes);
			// A BlockElement passed in is itself the parent; any other element passes on its own
			// parent block.
			if (attributes instanceof BlockElement) {
				parentBlock = (BlockElement) attributes;
			} else {
				parentBlock = attributes.parentBlock;
			}
		}
		if (parentBlock != null) {
			parentBlock.box.add(lineBox);
			// Opens a line in the parent at its font height, places the line box at the top of
			// that line, then sets the parent cursor to just below the line item. For example,
			// cursor 40, line height 12 and item height 15 give a line box at y 28 and a new
			// cursor of 43.
			parentBlock.newLine(parentBlock.font.getHeight(), false);

			lineBox.setX(parentBlock.getLeft());
			lineBox.setY(parentBlock.getCursorY() - parentBlock.getLineHeight());
			parentBlock.setCursorY(parentBlock.getCursorY() - parentBlock.getLineHeight() + lineBox.getLineItem().getHeight());

			// The element spans the parent's content area, from its left to its right edge.
			width = parentBlock.getRight() - parentBlock.getLeft();
		}
	}

	protected final void readLayoutAttributes(
			final AttributeSet attributes) {
		final String align = attributes.getAttribute(null, "align");
		// any align attribute sets left alignment
		if (align != null) {
			alignment |= 4;
		}

		final String valign = attributes.getAttribute(null,
				"valign");
		if (valign != null) {
			// Vertical flags are ORed in next to the horizontal bit, so both can be set.
			alignment |= StyleParser.alignFromString(valign);
		}
	}

	protected final void readCommonAttributes(final AttributeSet attributes) {
		final String id = attributes.getAttribute(null, "id");
		if (id != null) {
			this.id = id;
		}

		final String classAtt = attributes.getAttribute(null, "class");
		if (classAtt != null) {
			className = classAtt;
		}

		attributes.getAttribute(null, "title");

		final String style = attributes.getAttribute(null, "style");
		if (style != null) {
			StyleParser.parseStyle(this, style);
			this.style = style;
		}

		final String lang = attributes.getAttribute(null, "lang");
		if (lang != null) {
			this.lang = lang;
		}

		// The TextRun is validated before it goes into the line box, so its height is ready for
		// attachToParent and render.
		final String text = attributes.getAttribute(null, "text");
		if (text != null) {
			this.text = text;
			final TextRun textRun = new TextRun(this.text);
			textRun.validate();
			lineBox.setLineItem(textRun);
		}
	}

	public final void readAttributes(final Browser browser, final Page pageContext, final AttributeSet attributes) {
		setTagName(attributes.getElementName().toLowerCase());
		// Inheriting first and then reading this tag's own attributes lets the values they set
		// replace the inherited ones.
		attachToParent(Browser.currentElement(pageContext), true);
		readCommonAttributes(attributes);
		readLayoutAttributes(attributes);
		// Starts this element's own first line at its font height, ready for appendText.
		newLine(font.getHeight(), false);
	}

	public final void render(final Browser browser, final Page pageContext, final AttributeSet attributes) {
		super.render(browser, pageContext, attributes);
		// Appended content starts below the single text line; the preferred height is the cursor,
		// which is as far as layout has reached.
		box.setY(lineBox.getLineItem().getHeight());
		box.setPreferredSize(width, getCursorY());
		lineBox.setPanel(box);
	}

	public final void appendText(final Attributes attrs, final String value, final Page pageContext) {
		final int fontHeight = attrs.font.getHeight();
		// A cursor at zero or less means nothing is on the line yet, so text starts at the left
		// margin.
		if (cursorX <= 0) {
			cursorX = Theme.marginLeft;
		}
		// Wraps first when the room left on the line cannot hold the string. For example, width
		// 200, cursor 150 and a right margin of 5 leave 45, so a 60-pixel string moves down one
		// line of the text's font height.
		if (width - cursorX - Theme.marginRight < font
				.stringWidth(value)) {
			setCursorY(getCursorY() + fontHeight);
			cursorX = Theme.marginLeft;
		}
		final FileItem item = new FileItem(value, width,
				cursorX);
		attrs.applyTo(item);
		item.validate();
		final int lineCount = item.getLines().size();
		// Text that yields no lines adds nothing and leaves the cursor where it was.
		if (lineCount == 0) {
			return;
		}
		if (fontHeight > getLineHeight()) {
			// A taller font grows the current line, for example line height 12 and font height 16
			// give 4. Items already on the line get that much more room, and the cursor moves down
			// by the same amount.
			final int delta = fontHeight - getLineHeight();
			// move the items of the current line down to the taller line height
			for (int i = box.size() - 1; i >= 0; i--) {
				final UiComponent sibling = box.getChild(i);
				sibling.validate();
				// Walking back from the last child, the first one whose bottom is not on the
				// cursor line belongs to an earlier line, so the scan ends there.
				if (sibling.getY() + sibling.getContentHeight() != getCursorY()) {
					break;
				}
				if (sibling instanceof FileItem) {
					final FileItem textItem = (FileItem) sibling;
					textItem.setSpacing(textItem.getSpacing() + delta);
					final int[] textItemSize = textItem.getPreferredSize();
					textItem.setPreferredSize(textItemSize[0],
							textItemSize[1] + delta);
					textItem.validate();
				} else {
					sibling.setY(sibling.getY() + delta);
				}
			}
			setCursorY(getCursorY() + delta);
			setLineHeight(fontHeight);
		}
		// The item starts at x 0 with the full width because the cursor offset was already given
		// to FileItem as its start column.
		item.setX(0);
		item.setY(getCursorY() - fontHeight);
		final int lastLineWidth = item.getLineWidth();
		final int textBlockHeight = item.getContentHeight();
		item.setPreferredSize(width, textBlockHeight);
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
		item.validate();
		// Single-line text keeps the cursor on the same line. Multi-line text moves the cursor
		// down to its last line: three lines of 14 give a content height of 42, so the cursor
		// moves down 28 and cursorX becomes the width of that last line.
		if (lineCount == 1) {
			cursorX += lastLineWidth;
		} else {
			setCursorY(getCursorY()
					+ (textBlockHeight - item.getTextHeight()));
			setLineHeight(item.getTextHeight());
			cursorX = lastLineWidth;
		}
		item.setLabel(attrs.id);
		// Leaves a 4-pixel gap before the next appended item.
		cursorX += 4;
	}
}
