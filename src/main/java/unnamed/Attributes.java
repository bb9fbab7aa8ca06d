/*
 * The text attributes of an open element while a page is parsed: font, colours, border, colour key,
 * id and, inside <a>, the link. A new element inherits them from the element around it; StyleParser
 * changes them from a style attribute, and applyTo hands them to each text item.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;

public class Attributes {
	public Font font;
	public String id;
	public BlockElement parentBlock;
	public int foreground;
	// 0xff000000 is "no colour": FileItem then fills no background
	public int background = 0xff000000;
	// the element's tag name, which Browser matches end tags and text against
	String tag;
	// the URL of the <a> this element is in, or null
	String link;
	// the theme colour key FileItem paints with; any other name keeps foreground
	private String colorKey = "xhtml.fg.color";
	private int border;

	/**
	 * Takes over the attributes of the element around this one, and its block.
	 */
	public void inheritFrom(Attributes parent) {
		font = parent.font;
		foreground = parent.foreground;
		colorKey = parent.colorKey;
		link = parent.link;
		parentBlock = parent instanceof BlockElement ? (BlockElement) parent : parent.parentBlock;
	}

	/**
	 * Gives a text item these attributes; inside a link it becomes a link row that the browser
	 * loads on FIRE.
	 */
	public void applyTo(FileItem item) {
		item.setFont(font);
		item.setColorKey(colorKey);
		item.setFgColor(foreground);
		item.setBgColor(background);
		if (border == 1) {
			item.setVisibleBorder(true);
		}
		if (link != null) {
			item.setPrimaryCommand(new MenuCommand("Link", Command.OK, 1, link));
			item.setListener(AppState.getInstance().getState());
		}
	}

	/**
	 * An image of this element (a list bullet, a page image) takes its colour for the alt text.
	 */
	public void applyColorTo(ImageElement image) {
		image.setFgColor(foreground);
	}

	public Font getFont() {
		return font;
	}

	public void setBgColor(int color) {
		background = color;
	}

	public void setBorder(int border) {
		this.border = border;
	}

	public void setColor(int color) {
		foreground = color;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setColorKey(String colorKey) {
		this.colorKey = colorKey;
	}
}
