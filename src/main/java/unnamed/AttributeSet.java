/*
 * The engine's tag reader: kxml2's pull parser in relaxed mode, so that HTML with unclosed tags,
 * unquoted or bare attributes and unknown entities reads as a plain stream of start tags, text and
 * end tags. The tag handlers read the current tag's name and attributes from it.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AttributeSet {
	private final KXmlParser parser = new KXmlParser();
	private final Reader reader;
	private final StringBuffer text = new StringBuffer();
	// the tag or end that closed the text returned last, handed out by the next call
	private int pending = -1;

	public AttributeSet(Reader reader) throws IOException {
		this.reader = reader;
		try {
			parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
			parser.setInput(reader);
			parser.defineEntityReplacementText("nbsp", " ");
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * The next START_TAG, END_TAG, TEXT or END_DOCUMENT. Entity references and CDATA join the
	 * text around them; comments, among them the relaxed parser's notes on broken markup, and
	 * declarations are skipped.
	 */
	int next() throws IOException {
		int t = pending;
		pending = -1;
		if (t != -1) {
			return t;
		}
		text.setLength(0);
		try {
			while (true) {
				t = parser.nextToken();
				if (t == XmlPullParser.TEXT || t == XmlPullParser.CDSECT) {
					text.append(parser.getText());
				} else if (t == XmlPullParser.ENTITY_REF) {
					String s = parser.getText();
					text.append(s != null ? s : "&" + parser.getName() + ";");
				} else if (t == XmlPullParser.START_TAG || t == XmlPullParser.END_TAG
						|| t == XmlPullParser.END_DOCUMENT) {
					if (text.length() == 0) {
						return t;
					}
					pending = t;
					return XmlPullParser.TEXT;
				}
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * The text returned by the last next().
	 */
	String getText() {
		return text.toString();
	}

	public String getElementName() {
		return parser.getName();
	}

	/**
	 * The value of the current tag's attribute, or null; namespaces are not processed, so ns is
	 * null or "".
	 */
	public String getAttribute(String ns, String name) {
		return parser.getAttributeValue(null, name);
	}

	/**
	 * Closes the reader under the parser, which ends a parse running in another thread.
	 */
	public void close() throws IOException {
		reader.close();
	}
}
