package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class Container extends UiComponent {
	public Container() {
		// TODO
	}
	public Container(Layout a0) {
		// TODO
	}
	public Vector children;
	public void setWrap(boolean a0) {
	}
	protected void onShow(int x, int y) {
	}
	public Vector items;
	public Layout layout;
	public void add(UiComponent a0) {
		 // TODO
	}
	public void clear() {
		 // TODO
	}
	public UiComponent getChild(int a0) {
		return null; // TODO
	}
	public UiComponent getContainer(int a0) {
		return null; // TODO
	}
	public int getHeight() {
		return 0; // TODO
	}
	public Vector getItems(boolean a0) {
		return null; // TODO
	}
	public int[] getPositionOf(UiComponent a0, Container a1) {
		return null; // TODO
	}
	public int getState() {
		return 0; // TODO
	}
	public void release() {
		 // TODO
	}
	public boolean removeContainer(UiComponent a0) {
		return false;
		 // TODO
	}
	public void setState(int a0) {
		 // TODO
	}
	public void shiftBy(LineBox a0, int a1, int a2) {
		 // TODO
	}
	public int size() {
		return 0; // TODO
	}
}
