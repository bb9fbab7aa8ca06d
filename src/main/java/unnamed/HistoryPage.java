package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class HistoryPage extends NamedElement {
	public HistoryPage(String a0, Page a1) {
		super(a0);
	}
	public Page getPage() {
		return null; // TODO
	}
	public void release() {
		 // TODO
	}
}
