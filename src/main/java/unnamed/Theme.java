package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class Theme {
	public static int hMargin;
	public static int leftMargin;
	public static int marginLeft;
	public static int marginRight;
	public static int padding;
	public static int rightMargin;
	public static int scrollbarWidth;
	public int bottomBarHeight;
	public Object palette;
	public int thumbSize;
	public int topBarHeight;
	public Image getAnimationImage(int a0, int a1) {
		return null; // TODO
	}
	public Image getBottomImage(int a0, int a1) {
		return null; // TODO
	}
	public int getColor(String a0) {
		return 0; // TODO
	}
	public Image getFillImage(int a0, int a1) {
		return null; // TODO
	}
	public Font getFont(String a0) {
		return null; // TODO
	}
	public int getInt(String a0) {
		return 0; // TODO
	}
	public Image getTitleImage(int a0, int a1) {
		return null; // TODO
	}
	public Image getTopImage(int a0, int a1) {
		return null; // TODO
	}
}
