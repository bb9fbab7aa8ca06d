/*
 * Reads a CSS declaration piece by piece (readUntil, readRest, readToken, peek, skipWhitespace),
 * and holds the text helpers the rest of the tree shares: splitting on a separator, UTF-8 bytes,
 * file base names, key=value resource files, truncating and wrapping text to a pixel width, and
 * form URL encoding. Written for CLDC 1.1, which has no String.split and no Character.isWhitespace;
 * any char up to ' ' counts as white space here.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public class CssTokenizer {
	private final String text;

	// Read position. It runs one past the end once the last piece has been handed out, so that
	// "a:" yields "a" and then "" while "a" yields "a" and then null (StyleParser's loops stop on
	// null and expect the empty piece after a trailing separator).
	private int pos;

	public CssTokenizer(String text) {
		this.text = text;
		this.pos = 0;
	}

	/**
	 * The text up to the next c, skipping c; the rest when no c follows; null when all is read.
	 */
	public String readUntil(char c) {
		int len = text.length();
		if (pos > len) {
			return null;
		}
		int end = text.indexOf(c, pos);
		String piece;
		if (end == -1) {
			piece = text.substring(pos);
			pos = len + 1;
		} else {
			piece = text.substring(pos, end);
			pos = end + 1;
		}
		return piece;
	}

	/**
	 * All that is left, trimmed ("" when all is read): the value of "border: 1" is "1".
	 */
	public String readRest() {
		if (pos >= text.length()) {
			pos = text.length() + 1;
			return "";
		}
		String rest = text.substring(pos).trim();
		pos = text.length() + 1;
		return rest;
	}

	/**
	 * The next word after white space, ending at white space, ';' or ','. A '(' keeps the word
	 * going to its ')', so "rgb(1, 2, 3)" is one token. "" when nothing is left.
	 */
	public String readToken() {
		skipWhitespace();
		int len = text.length();
		if (pos >= len) {
			return "";
		}
		int start = pos;
		int depth = 0;
		while (pos < len) {
			char c = text.charAt(pos);
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				if (depth > 0) {
					depth--;
				}
			} else if (depth == 0 && (c <= ' ' || c == ';' || c == ',')) {
				break;
			}
			pos++;
		}
		return text.substring(start, pos);
	}

	/**
	 * The next char without reading it, or 0 when all is read.
	 */
	public char peek() {
		if (pos >= text.length()) {
			return 0;
		}
		return text.charAt(pos);
	}

	public void skipWhitespace() {
		int len = text.length();
		while (pos < len && text.charAt(pos) <= ' ') {
			pos++;
		}
	}

	/**
	 * The pieces of s between the occurrences of sep, empty pieces included: "a;;b;" gives
	 * "a", "", "b", "".
	 */
	public static Vector split(String s, String sep) {
		Vector pieces = new Vector();
		int start = 0;
		int end;
		while ((end = s.indexOf(sep, start)) != -1) {
			pieces.addElement(s.substring(start, end));
			start = end + sep.length();
		}
		pieces.addElement(s.substring(start));
		return pieces;
	}

	public static String[] splitToArray(String s, String sep) {
		Vector pieces = split(s, sep);
		String[] array = new String[pieces.size()];
		pieces.copyInto(array);
		return array;
	}

	public static byte[] toBytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	public static String toText(byte[] bytes) {
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(bytes);
		}
	}

	/**
	 * The last part of a path or URL: "file:///root/a/b.txt" gives "b.txt".
	 */
	public static String baseName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Reads "key<sep>value" lines in the given encoding into a table. Keys and values are trimmed;
	 * blank lines, lines starting with '#' and lines without sep are skipped.
	 */
	public static Hashtable parseProperties(InputStream in, char sep, String encoding)
			throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		String content = new String(bytes.toByteArray(), encoding);

		Hashtable table = new Hashtable();
		Vector lines = split(content, "\n");
		for (int i = 0; i < lines.size(); i++) {
			String line = ((String) lines.elementAt(i)).trim();
			if (line.length() == 0 || line.charAt(0) == '#') {
				continue;
			}
			int idx = line.indexOf(sep);
			if (idx == -1) {
				continue;
			}
			table.put(line.substring(0, idx).trim(), line.substring(idx + 1).trim());
		}
		return table;
	}

	/**
	 * s as it is when it fits width pixels in font, else the longest start of s that fits
	 * together with suffix, followed by suffix.
	 */
	public static String truncate(String s, int width, String suffix, Font font) {
		if (font.stringWidth(s) <= width) {
			return s;
		}
		int room = width - font.stringWidth(suffix);
		int end = s.length();
		while (end > 0 && font.substringWidth(s, 0, end) > room) {
			end--;
		}
		return s.substring(0, end) + suffix;
	}

	/**
	 * Form URL encoding of the UTF-8 bytes of s.
	 */
	public static String urlEncode(String s) {
		return urlEncode(s, "UTF-8");
	}

	/**
	 * application/x-www-form-urlencoded: letters, digits and "-_.*" stay, a space becomes '+',
	 * every other byte of s in the given encoding becomes %XX. An encoding the phone does not
	 * know (a page may name any) falls back to UTF-8.
	 */
	public static String urlEncode(String s, String encoding) {
		byte[] bytes;
		try {
			bytes = s.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			bytes = toBytes(s);
		}
		StringBuffer sb = new StringBuffer(bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
					|| b == '-' || b == '_' || b == '.' || b == '*') {
				sb.append((char) b);
			} else if (b == ' ') {
				sb.append('+');
			} else {
				sb.append('%');
				sb.append("0123456789ABCDEF".charAt(b >> 4));
				sb.append("0123456789ABCDEF".charAt(b & 0xf));
			}
		}
		return sb.toString();
	}

	/**
	 * Breaks text into lines that fit in font: the first line gets firstWidth pixels (it may start
	 * after an indent, see FileItem), every further line width pixels. A '\n' always ends a line.
	 * A line breaks after its last space when it has one (Latin words stay whole), else before the
	 * char that does not fit (Chinese text has no spaces); every line holds at least one char.
	 * null or "" gives no lines.
	 */
	public static Vector wrap(String text, Font font, int firstWidth, int width) {
		Vector lines = new Vector();
		if (text == null || text.length() == 0) {
			return lines;
		}
		int max = firstWidth;
		int len = text.length();
		int start = 0;
		while (start <= len) {
			int nl = text.indexOf('\n', start);
			int paraEnd = nl == -1 ? len : nl;
			int lineStart = start;
			// one paragraph: emit lines until its end
			while (true) {
				int end = lineStart;
				int lastSpace = -1;
				while (end < paraEnd
						&& (end == lineStart
								|| font.substringWidth(text, lineStart, end + 1 - lineStart) <= max)) {
					if (text.charAt(end) == ' ') {
						lastSpace = end;
					}
					end++;
				}
				if (end < paraEnd && text.charAt(end) == ' ') {
					// the char that does not fit is a space: break there and drop it
					lines.addElement(stripCr(text.substring(lineStart, end)));
					lineStart = end + 1;
				} else if (end < paraEnd && lastSpace > lineStart) {
					// break at the space; the space itself is not drawn
					lines.addElement(stripCr(text.substring(lineStart, lastSpace)));
					lineStart = lastSpace + 1;
				} else {
					lines.addElement(stripCr(text.substring(lineStart, end)));
					lineStart = end;
				}
				max = width;
				if (lineStart >= paraEnd) {
					break;
				}
			}
			if (nl == -1) {
				break;
			}
			start = nl + 1;
		}
		return lines;
	}

	// "\r\n" line ends leave a '\r' at the end of a line
	private static String stripCr(String line) {
		if (line.length() > 0 && line.charAt(line.length() - 1) == '\r') {
			return line.substring(0, line.length() - 1);
		}
		return line;
	}
}
