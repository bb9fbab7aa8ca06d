package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class StyleRuleTable {
	public StyleRuleTable() {
		// TODO
	}
	public void addRule(String a0, String a1) {
		 // TODO
	}
	public void clear() {
		 // TODO
	}
	public CssStyleRule getRule(String a0) {
		return null; // TODO
	}
}
