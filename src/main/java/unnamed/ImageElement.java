/*
 * A component that shows one image: icons of alerts and labels, home page tabs, list bullets and
 * page images. Until a page image has loaded (Page sets it later) and after Page releases it, the
 * alt text is drawn instead. The image sits in the component as its anchor says: the Graphics
 * anchor given to setAnchor, else the alignment flags (getHorizontalAnchor/getVerticalAnchor).
 * An element given a command acts like a FileItem link: UP/DOWN toggle its highlight and FIRE
 * runs the command.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageElement extends UiComponent {
	private Image image;
	private final String alt;

	// Graphics anchor set by setAnchor, 0 while the flags decide
	private int anchor = 0;

	/**
	 * An element as large as the image (or its alt text).
	 */
	public ImageElement(Image image, String alt) {
		this.image = image;
		this.alt = alt;
		font = App.getTheme().getFont("font");
		int[] size = getSizeHint();
		width = size[0];
		height = size[1];
	}

	/**
	 * An element with a fixed box of boxWidth x boxHeight (a list bullet), whose alt text uses
	 * font.
	 */
	public ImageElement(Image image, int boxWidth, int boxHeight, Font font, String alt) {
		this.image = image;
		this.alt = alt;
		this.font = font;
		setPreferredSize(boxWidth, boxHeight);
		width = boxWidth;
		height = boxHeight;
	}

	public Image getImage() {
		return image;
	}

	/**
	 * Shows image, or the alt text when image is null. Without a fixed box the element takes the
	 * size of the new image.
	 */
	public void setImage(Image image) {
		this.image = image;
		if (image != null && getPreferredSize() == null) {
			width = image.getWidth();
			height = image.getHeight();
		}
		repaintAll();
	}

	/**
	 * Where the image sits in the element, as a Graphics anchor (e.g. HCENTER | BOTTOM).
	 */
	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public int[] getSizeHint() {
		if (image != null) {
			return new int[] {image.getWidth(), image.getHeight()};
		}
		if (alt != null && alt.length() > 0) {
			return new int[] {font.stringWidth(alt), font.getHeight()};
		}
		return new int[] {0, 0};
	}

	public void validate() {
		if (width == 0 && height == 0) {
			int[] size = getPreferredSize();
			if (size == null) {
				size = getSizeHint();
			}
			width = size[0];
			height = size[1];
		}
		super.validate();
	}

	public int getContentHeight() {
		return height;
	}

	public int getContentWidth() {
		return width;
	}

	public void paint(Graphics g) {
		int a = anchor != 0 ? anchor : anchorFromFlags();
		if (image != null) {
			int x = 0;
			if ((a & Graphics.HCENTER) != 0) {
				x = width / 2;
			} else if ((a & Graphics.RIGHT) != 0) {
				x = width;
			}
			int y = 0;
			if ((a & Graphics.VCENTER) != 0) {
				y = height / 2;
			} else if ((a & Graphics.BOTTOM) != 0) {
				y = height;
			}
			g.drawImage(image, x, y, a);
		} else if (alt != null && alt.length() > 0) {
			// drawString takes no VCENTER, so the text is placed by its top left corner
			int textWidth = font.stringWidth(alt);
			int x = 0;
			if ((a & Graphics.HCENTER) != 0) {
				x = (width - textWidth) / 2;
			} else if ((a & Graphics.RIGHT) != 0) {
				x = width - textWidth;
			}
			int y = 0;
			if ((a & Graphics.VCENTER) != 0) {
				y = (height - font.getHeight()) / 2;
			} else if ((a & Graphics.BOTTOM) != 0) {
				y = height - font.getHeight();
			}
			g.setFont(font);
			g.setColor(fgColor);
			g.drawString(alt, x, y, Graphics.TOP | Graphics.LEFT);
		}
		if (isHighlighted() && isInteractive()) {
			// the highlight of a focused image link
			g.setColor(App.getTheme().getColor("link.active.bg.color"));
			g.drawRect(0, 0, width - 1, height - 1);
		}
	}

	// the alignment flags as a Graphics anchor: 1 center, 2 right, 4 left; 8 top, 32 middle,
	// 16 bottom
	private int anchorFromFlags() {
		int a;
		switch (getHorizontalAnchor()) {
			case 1:
				a = Graphics.HCENTER;
				break;
			case 2:
				a = Graphics.RIGHT;
				break;
			default:
				a = Graphics.LEFT;
		}
		switch (getVerticalAnchor()) {
			case 32:
				a |= Graphics.VCENTER;
				break;
			case 16:
				a |= Graphics.BOTTOM;
				break;
			default:
				a |= Graphics.TOP;
		}
		return a;
	}

	public void setHighlighted(boolean visible) {
		super.setHighlighted(visible);
		repaintAll();
	}

	public void onKeyReleased(int keyCode) {
		int action = App.getInstance().getGameAction(keyCode);
		if (keyCode >= '0' && keyCode <= '9') {
			action = 0;
		}
		if (action == Canvas.DOWN || action == Canvas.UP) {
			setHighlighted(!isHighlighted());
		} else if (primaryCommand != null && listener != null && action == Canvas.FIRE) {
			listener.commandAction(primaryCommand, this);
		}
		super.onKeyReleased(keyCode);
	}
}
