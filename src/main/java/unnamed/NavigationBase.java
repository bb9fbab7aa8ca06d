package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class NavigationBase {
	public NavigationBase(String a0) {
		// TODO
	}
	public void addPage(HistoryPage a0) {
		 // TODO
	}
	public void clear() {
		 // TODO
	}
	public NamedElement getBackPage() {
		return null; // TODO
	}
	public int getCurrentIndex() {
		return 0; // TODO
	}
	protected NamedElement getCurrentPage() {
		return null; // TODO
	}
	public NamedElement getForwardPage() {
		return null; // TODO
	}
	public NamedElement getPage(int a0) {
		return null; // TODO
	}
	public void setIndex(byte a0) {
		 // TODO
	}
	public int size() {
		return 0; // TODO
	}
}
