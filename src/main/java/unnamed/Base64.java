/*
 * Base64 (RFC 4648) between bytes and the bytes of base64 text.
 *
 * decode reads the image data that pages carry as text (the img attribute of <channel> and
 * <search>). It takes the standard alphabet ("+/") and the URL-safe one ("-_") alike, with or
 * without '=' padding, and skips line breaks and any other char outside the alphabet.
 *
 * encode writes the URL-safe form without padding (RFC 4648 section 5: '-' for 62, '_' for 63,
 * no '='), because ProxyUrlBuilder puts the result into the url= query parameter as it is: '+'
 * would read back as a space, and '/' and '=' are not plain in a query value. The proxy reads it
 * back with a base64url decoder that accepts missing padding (Java SE:
 * java.util.Base64.getUrlDecoder().decode(value)).
 */
package unnamed;

public class Base64 {
	private static final String URL_SAFE =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

	public static byte[] decode(byte[] text) {
		byte[] out = new byte[text.length * 3 / 4 + 3];
		int n = 0;
		int bits = 0;
		int count = 0;
		for (int i = 0; i < text.length; i++) {
			int v = valueOf(text[i]);
			if (v < 0) {
				if (text[i] == '=') {
					break;
				}
				continue;
			}
			bits = (bits << 6) | v;
			count++;
			if (count == 4) {
				out[n++] = (byte) (bits >> 16);
				out[n++] = (byte) (bits >> 8);
				out[n++] = (byte) bits;
				bits = 0;
				count = 0;
			}
		}
		// a short last group: 2 chars hold 1 byte, 3 chars hold 2
		if (count == 2) {
			out[n++] = (byte) (bits >> 4);
		} else if (count == 3) {
			out[n++] = (byte) (bits >> 10);
			out[n++] = (byte) (bits >> 2);
		}
		byte[] result = new byte[n];
		System.arraycopy(out, 0, result, 0, n);
		return result;
	}

	public static byte[] encode(byte[] data) {
		byte[] out = new byte[(data.length * 4 + 2) / 3];
		int n = 0;
		int i = 0;
		for (; i + 2 < data.length; i += 3) {
			int bits = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);
			out[n++] = (byte) URL_SAFE.charAt(bits >> 18);
			out[n++] = (byte) URL_SAFE.charAt((bits >> 12) & 0x3f);
			out[n++] = (byte) URL_SAFE.charAt((bits >> 6) & 0x3f);
			out[n++] = (byte) URL_SAFE.charAt(bits & 0x3f);
		}
		int left = data.length - i;
		if (left == 1) {
			int bits = (data[i] & 0xff) << 16;
			out[n++] = (byte) URL_SAFE.charAt(bits >> 18);
			out[n++] = (byte) URL_SAFE.charAt((bits >> 12) & 0x3f);
		} else if (left == 2) {
			int bits = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8);
			out[n++] = (byte) URL_SAFE.charAt(bits >> 18);
			out[n++] = (byte) URL_SAFE.charAt((bits >> 12) & 0x3f);
			out[n++] = (byte) URL_SAFE.charAt((bits >> 6) & 0x3f);
		}
		return out;
	}

	// the 6-bit value of a base64 char of either alphabet, or -1
	private static int valueOf(byte c) {
		if (c >= 'A' && c <= 'Z') {
			return c - 'A';
		}
		if (c >= 'a' && c <= 'z') {
			return c - 'a' + 26;
		}
		if (c >= '0' && c <= '9') {
			return c - '0' + 52;
		}
		if (c == '+' || c == '-') {
			return 62;
		}
		if (c == '/' || c == '_') {
			return 63;
		}
		return -1;
	}
}
