/*
 * HTML character references in text taken from a tag, such as the URL of a meta refresh:
 * &amp; &lt; &gt; &quot; &apos; &nbsp; and the numeric &#NN; and &#xHH;.
 */
package unnamed;

public class TextUtils {

	/**
	 * Replaces the character references in s. An '&' that does not start a reference ending in
	 * ';' is plain text and stays: the query of a refresh URL is often written with a bare "&".
	 * A ';'-ended reference that is not known stays as written when strict is false (what a
	 * URL needs, so Page passes false) and is dropped when strict is true.
	 */
	public static String unescape(String s, boolean strict) {
		int amp = s.indexOf('&');
		if (amp == -1) {
			return s;
		}
		StringBuffer sb = new StringBuffer(s.length());
		int from = 0;
		while (amp != -1) {
			sb.append(s.substring(from, amp));
			int semi = s.indexOf(';', amp + 1);
			if (semi == -1) {
				from = amp;
				break;
			}
			String name = s.substring(amp + 1, semi);
			int c = charOf(name);
			if (c >= 0) {
				sb.append((char) c);
				from = semi + 1;
			} else if (strict && isName(name)) {
				from = semi + 1;
			} else {
				// not a reference: keep the '&' and go on after it
				sb.append('&');
				from = amp + 1;
			}
			amp = s.indexOf('&', from);
		}
		sb.append(s.substring(from));
		return sb.toString();
	}

	// the char a reference name stands for, or -1
	private static int charOf(String name) {
		if (name.equals("amp")) {
			return '&';
		} else if (name.equals("lt")) {
			return '<';
		} else if (name.equals("gt")) {
			return '>';
		} else if (name.equals("quot")) {
			return '"';
		} else if (name.equals("apos")) {
			return '\'';
		} else if (name.equals("nbsp")) {
			return 0xa0;
		} else if (name.length() > 1 && name.charAt(0) == '#') {
			try {
				int c;
				if (name.charAt(1) == 'x' || name.charAt(1) == 'X') {
					c = Integer.parseInt(name.substring(2), 16);
				} else {
					c = Integer.parseInt(name.substring(1));
				}
				if (c >= 0 && c <= 0xffff) {
					return c;
				}
			} catch (NumberFormatException e) {
				// not a number: no reference
			}
		}
		return -1;
	}

	// a reference name is letters and digits, or '#' and digits
	private static boolean isName(String name) {
		if (name.length() == 0) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || Character.isDigit(c)
					|| (i == 0 && c == '#'))) {
				return false;
			}
		}
		return true;
	}
}
