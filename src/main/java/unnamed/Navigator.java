package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;

public class Navigator {
	public static void addBookmark() {
	}
	public static Navigator getInstance() {
		return null;
	}
	public static void goBack() {
	}
	public static void goForward() {
	}
	public static void openBookmarks() {
	}
	public static void openHomepage() {
	}
	public static void openSearch() {
	}
	public static void openUrlInput() {
	}
	public static void push(Menu a0) {
	}
	public static void refresh() {
	}
	public static void remove(Menu a0) {
	}
	public void showShortcuts() {
	}
}
