/*
 * The colours, fonts and sizes of the current theme, read from a theme file (ThemeFile). Colours
 * are hex numbers such as 0x336699 or #336699, ints are decimal, and a font is a list of words
 * such as "proportional,bold,small" (face, style, size). The "font size" setting (small, medium,
 * large) replaces the size of every font the theme hands out. The bar and progress images are
 * drawn from the theme's colours at the size asked for.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Theme {

	public static int hMargin = 2;

	public static int marginLeft = 2;

	public static int marginRight = 2;

	public static int padding = 2;

	public static int scrollbarWidth = 4;

	public int topBarHeight;

	public int bottomBarHeight;

	public int thumbSize;

	/**
	 * This theme, handed to the home panel when the theme changes.
	 */
	public Object palette;

	private final Hashtable values;

	private final Hashtable fonts = new Hashtable();

	private final String fontSize;

	public Theme(ThemeFile file, String fontSize) {
		values = file.values;
		palette = this;
		this.fontSize = fontSize;
		topBarHeight = getInt("bar.top.height");
		bottomBarHeight = getInt("bar.bottom.height");
		thumbSize = getInt("scrollbar.thumb.size");
		scrollbarWidth = getInt("scrollbar.width");
		marginLeft = getInt("margin.left");
		marginRight = getInt("margin.right");
		padding = getInt("padding");
		hMargin = getInt("margin.h");
	}

	private String get(String key) {
		String value = (String) values.get(key);
		return value == null ? "" : value.trim();
	}

	public int getColor(String key) {
		String value = get(key);
		try {
			if (value.startsWith("#")) {
				return Integer.parseInt(value.substring(1), 16);
			}
			if (value.startsWith("0x") || value.startsWith("0X")) {
				return Integer.parseInt(value.substring(2), 16);
			}
			return value.length() == 0 ? 0 : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			Log.warn("bad colour " + key + "=" + value);
			return 0;
		}
	}

	public int getInt(String key) {
		return getColor(key);
	}

	public Font getFont(String key) {
		Font font = (Font) fonts.get(key);
		if (font == null) {
			int face = Font.FACE_SYSTEM;
			int style = Font.STYLE_PLAIN;
			int size = Font.SIZE_MEDIUM;
			String words = get(key) + ",";
			if (fontSize.length() > 0) {
				words = words + fontSize + ",";
			}
			int start = 0;
			for (int end = words.indexOf(','); end != -1; end = words.indexOf(',', start)) {
				String word = words.substring(start, end).trim();
				start = end + 1;
				if (word.equals("proportional")) {
					face = Font.FACE_PROPORTIONAL;
				} else if (word.equals("monospace")) {
					face = Font.FACE_MONOSPACE;
				} else if (word.equals("bold")) {
					style |= Font.STYLE_BOLD;
				} else if (word.equals("italic")) {
					style |= Font.STYLE_ITALIC;
				} else if (word.equals("underlined")) {
					style |= Font.STYLE_UNDERLINED;
				} else if (word.equals("medium")) {
					size = Font.SIZE_MEDIUM;
				} else if (word.equals("large")) {
					size = Font.SIZE_LARGE;
				} else if (word.equals("small")) {
					size = Font.SIZE_SMALL;
				}
			}
			font = Font.getFont(face, style, size);
			fonts.put(key, font);
		}
		return font;
	}

	private Image fill(int w, int h, int top, int bottom) {
		if (w <= 0 || h <= 0) {
			return null;
		}
		Image image = Image.createImage(w, h);
		Graphics g = image.getGraphics();
		for (int y = 0; y < h; y++) {
			int color = 0;
			for (int shift = 0; shift <= 16; shift += 8) {
				int a = (top >> shift) & 0xff;
				int b = (bottom >> shift) & 0xff;
				color |= (a + (b - a) * y / h) << shift;
			}
			g.setColor(color);
			g.drawLine(0, y, w - 1, y);
		}
		return image;
	}

	public Image getTopImage(int w, int h) {
		return fill(w, h, getColor("panel.bg.color"), getColor("bg.color"));
	}

	public Image getTitleImage(int w, int h) {
		return fill(w, h, getColor("bg.gradient.active.bg.color"), getColor("panel.bg.color"));
	}

	public Image getBottomImage(int w, int h) {
		return fill(w, h, getColor("panel.bg.color"), getColor("bg.gradient.active.bg.color"));
	}

	public Image getFillImage(int w, int h) {
		return fill(w, h, getColor("progressbar.bg.color"), getColor("progressbar.bg.color"));
	}

	public Image getAnimationImage(int w, int h) {
		return fill(w, h, getColor("progressbar.gradient.fg.start.color"),
				getColor("progressbar.fg.color"));
	}
}
