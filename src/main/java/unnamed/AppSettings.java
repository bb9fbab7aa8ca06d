package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class AppSettings {
	public static Attributes createAttributes(Page a0) {
		return null; // TODO
	}
	public static Attributes findParent(Page a0) {
		return null; // TODO
	}
	public static Attributes getAttributes(Page a0) {
		return null; // TODO
	}
	public void commandAction(Command a0, UiComponent a1) {
		 // TODO
	}
	public PageLoadListener getPageLoadListener() {
		return null; // TODO
	}
	public void loadPage(Page a0, String a1, String a2, Hashtable a3, byte[] a4, boolean a5) {
		 // TODO
	}
	public void pageLoadCompleted(String a0, String a1, Object a2, Page a3) {
		 // TODO
	}
	public void a(String number) {
	}
	public Page parse(InputStream a0, String a1) {
		return null; // TODO
	}
}
