package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class AttributeSet {
	public void close() throws IOException {
		 // TODO
	}
	public String getAttribute(String a0, String a1) {
		return null; // TODO
	}
	public String getAttributeValue(Object a0, String a1) {
		return null; // TODO
	}
	public String getElementName() {
		return null; // TODO
	}
	public String getName() {
		return null; // TODO
	}
	public String getTagName() {
		return null; // TODO
	}
}
