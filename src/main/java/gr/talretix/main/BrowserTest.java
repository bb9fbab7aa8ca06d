package gr.talretix.main;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;
import unnamed.*;

public class BrowserTest extends javax.microedition.midlet.MIDlet {
	public static String STARTPAGE;
	public static BrowserTest instance;
	public static UiComponent mainPanel;
	public AppSettings getBrowser() {
		return null; // TODO
	}
	protected void startApp() {
	}
	protected void pauseApp() {
	}
	protected void destroyApp(boolean b) {
	}
	public void repaintBookmarkPanel(String a0) {
		 // TODO
	}
}
