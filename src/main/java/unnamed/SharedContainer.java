package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class SharedContainer extends Container {
	public static SharedContainer instance;
	public static Menu getDefault() {
		return null; // TODO
	}
	public void addChannel(String a0, String a1, Image a2, UiComponent a3, String a4, Long a5) {
		 // TODO
	}
	public void applyTheme(Object a0) {
		 // TODO
	}
	public void refresh(int a0) {
	}
	public Object getPanelX() {
		return null; // TODO
	}
	public TabBar getTabBar() {
		return null; // TODO
	}
	public void onChange(TabBar a0) {
		 // TODO
	}
}
