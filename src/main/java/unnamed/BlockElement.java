package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class BlockElement extends Attributes {
	public BlockElement() {
		// TODO
	}
	public int alignment;
	public int background;
	public Animation box;
	public String className;
	public UiComponent component;
	public Container container;
	public Container content;
	public int cursorX;
	public int foreground;
	public int height;
	public String lang;
	public String style;
	public int width;
	public void addChild(Attributes a0) {
		 // TODO
	}
	public void addChild(ImageElement a0) {
		 // TODO
	}
	public void appendChild(ListItemElement a0, ImageElement a1) {
		 // TODO
	}
	public void appendText(Attributes a0, String a1, Page a2) {
		 // TODO
	}
	public void applyAttributes(AttributeSet a0) {
		 // TODO
	}
	public void attachToParent(Attributes a0, boolean a1) {
		 // TODO
	}
	public void endElement(AppSettings a0, Page a1, AttributeSet a2) {
		 // TODO
	}
	public int getBaseline() {
		return 0; // TODO
	}
	public int getBottom() {
		return 0; // TODO
	}
	public int getCursorY() {
		return 0; // TODO
	}
	public int getHeight() {
		return 0; // TODO
	}
	public int getIndent() {
		return 0; // TODO
	}
	public int getLeft() {
		return 0; // TODO
	}
	public int getLineHeight() {
		return 0; // TODO
	}
	public int getRight() {
		return 0; // TODO
	}
	public int getRightEdge() {
		return 0; // TODO
	}
	public String getTagName() {
		return null; // TODO
	}
	public int getTop() {
		return 0; // TODO
	}
	public int getX() {
		return 0; // TODO
	}
	public void inheritFrom(Attributes a0) {
		 // TODO
	}
	public void init(Attributes a0, UiComponent a1) {
		 // TODO
	}
	public void layoutBox(Animation a0) {
		 // TODO
	}
	public void newLine(int a0, boolean a1) {
		 // TODO
	}
	public void readAttributes(AppSettings a0, Page a1, AttributeSet a2) {
		 // TODO
	}
	public void readCommonAttributes(AttributeSet a0) {
		 // TODO
	}
	public void readLayoutAttributes(AttributeSet a0) {
		 // TODO
	}
	public void render(AppSettings a0, Page a1, AttributeSet a2) {
		 // TODO
	}
	public void resize(int a0, boolean a1) {
		 // TODO
	}
	public void setCursorY(int a0) {
		 // TODO
	}
	public void setLineHeight(int a0) {
		 // TODO
	}
	public void setParent(Attributes a0) {
		 // TODO
	}
	public void setTagName(String a0) {
		 // TODO
	}
	public void setTop(int a0) {
		 // TODO
	}
}
