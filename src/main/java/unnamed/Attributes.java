package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class Attributes {
	public Font font;
	public String id;
	public BlockElement parentBlock;
	public void applyTo(FileItem a0) {
		 // TODO
	}
	public Font getFont() {
		return null; // TODO
	}
	public void setBgColor(int a0) {
		 // TODO
	}
	public void setBorder(int a0) {
		 // TODO
	}
	public void setColor(int a0) {
		 // TODO
	}
	public void setFont(Font a0) {
		 // TODO
	}
	public void setName(String a0) {
		 // TODO
	}
}
