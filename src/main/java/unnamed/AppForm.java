package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class AppForm extends Menu {
	public AppForm() {
		// TODO
	}
	public void addEntry(int a0, String a1, MenuCommand a2, String a3, int a4) {
		 // TODO
	}
	public void addEntry(int a0, String a1, String a2, String a3, int a4) {
		 // TODO
	}
	public void addInfo(String a0) {
		 // TODO
	}
	public void addText(String a0) {
		 // TODO
	}
	public void initialize() {
		 // TODO
	}
	public void refresh() {
		 // TODO
	}
	public void relayout() {
		 // TODO
	}
	public void repaint() {
		 // TODO
	}
	public void reset() {
		 // TODO
	}
	public void setActionListener(ActionListener a0) {
		 // TODO
	}
	public void setCommand(MenuCommand a0) {
		 // TODO
	}
	public void setCompact(boolean a0) {
		 // TODO
	}
	public void setFullScreen(boolean a0) {
		 // TODO
	}
	public void setItemListener(ActionListener a0) {
		 // TODO
	}
}
