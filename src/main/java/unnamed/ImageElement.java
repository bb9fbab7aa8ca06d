package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class ImageElement extends UiComponent {
	public ImageElement(Image a0, String a1) {
		// TODO
	}
	public ImageElement(Image a0, int a1, int a2, Font a3, String a4) {
		// TODO
	}
	public Image getImage() {
		return null; // TODO
	}
	public void setAnchor(int a0) {
		 // TODO
	}
	public void setImage(Image a0) {
		 // TODO
	}
	public void setLinkListener(MenuCommand a0) {
		 // TODO
	}
}
