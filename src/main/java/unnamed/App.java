package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class App extends javax.microedition.lcdui.Canvas {
	protected void paint(Graphics g) {
	}
	public static int KEY_CLEAR;
	public static int SOFT_LEFT;
	public static int SOFT_RIGHT;
	public static App getInstance() {
		return null; // TODO
	}
	public static Menu getMenu(Page a0) {
		return null; // TODO
	}
	public static Theme getTheme() {
		return null; // TODO
	}
	public static void open(ThemeFile a0) {
		 // TODO
	}
	public boolean canAnimate() {
		return false; // TODO
	}
	public void clearFocus() {
		 // TODO
	}
	public void clearPopup() {
		 // TODO
	}
	public void close(int a0) {
		 // TODO
	}
	public boolean closePopup(Container a0) {
		return false; // TODO
	}
		public void dismiss(int a0) {
		 // TODO
	}
	public void dismissAlert(UiComponent a0) {
		 // TODO
	}
	public void focus(UiComponent a0) {
		 // TODO
	}
	public UiComponent getAlert() {
		return null; // TODO
	}
	public UiComponent getCurrentScreen() {
		return null; // TODO
	}
	public UiComponent getFocused() {
		return null; // TODO
	}
	public void goBack() {
		 // TODO
	}
	public boolean isActive() {
		return false; // TODO
	}
	public boolean isBusy() {
		return false; // TODO
	}
	public void keyReleased(int a0) {
		 // TODO
	}
	public void pushFocus() {
		 // TODO
	}
	public void refreshTheme() {
		 // TODO
	}
	public void removeForm(UiComponent a0) {
		 // TODO
	}
	public void removeOverlay(Animation a0) {
		 // TODO
	}
	public void repaintArea(int a0, int a1, int a2, int a3) {
		 // TODO
	}
	public void restoreDisplay() {
		 // TODO
	}
	public void setActive(boolean a0) {
		 // TODO
	}
	public void setBottomReserve(int a0) {
		 // TODO
	}
	public void setIdle() {
		 // TODO
	}
	public void showAlert(String a0, byte a1, byte a2, MenuCommand a3, ActionListener a4) {
		 // TODO
	}
	public void showDisplayable(Screen a0) {
		 // TODO
	}
	public void showPopup(Menu a0, UiComponent a1, int a2) {
		 // TODO
	}
	public void showPopup(Menu a0, int a1) {
		 // TODO
	}
	public void showProgress(String a0, Page a1) {
		 // TODO
	}
	public void showScreen(UiComponent a0) {
		 // TODO
	}
	public void startAnimation(Animation a0) {
		 // TODO
	}
	public void updateCommands(UiComponent a0) {
		 // TODO
	}
}
