/*
 * The rules of one style sheet by selector ("a:visited", "p.note", ...). A selector that comes
 * again takes the later rule, as the later rule wins in CSS.
 */
package unnamed;

import java.util.Hashtable;

public class StyleRuleTable {
	private final Hashtable rules = new Hashtable();

	public StyleRuleTable() {
	}

	/**
	 * Stores the declarations text (the part between the braces) for selector.
	 */
	public void addRule(String selector, String text) {
		rules.put(selector, new CssStyleRule(text));
	}

	public void clear() {
		rules.clear();
	}

	/**
	 * The rule for selector, or null.
	 */
	public CssStyleRule getRule(String selector) {
		return (CssStyleRule) rules.get(selector);
	}
}
