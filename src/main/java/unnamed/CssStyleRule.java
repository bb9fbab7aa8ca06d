/*
 * Holds the text of one style rule and rejects null text with a NullPointerException.
 */
package unnamed;

public final class CssStyleRule {
	private String text;

	public CssStyleRule(final String s) {
		this.text = "";
		if (s == null) {
			throw new NullPointerException("[CSSStyleRule]txt==null");
		}
		this.text = s;
	}

	public final String getText() {
		return this.text;
	}
}
