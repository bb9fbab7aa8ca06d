package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class BookmarkRecord {
	public BookmarkRecord(int a0, String a1, String a2, String a3, int a4, String a5) {
		// TODO
	}
	public static BookmarkRecord fromBytes(byte[] a0) {
		return null; // TODO
	}
	public String getIcon() {
		return null; // TODO
	}
	public int getId() {
		return 0; // TODO
	}
	public int getIndex() {
		return 0; // TODO
	}
	public String getName() {
		return null; // TODO
	}
	public int getType() {
		return 0; // TODO
	}
	public String getUrl() {
		return null; // TODO
	}
	public void setId(int a0) {
		 // TODO
	}
	public void setName(String a0) {
		 // TODO
	}
	public void setPath(String a0) {
		 // TODO
	}
	public void setUrl(String a0) {
		 // TODO
	}
	public byte[] toBytes() {
		return null; // TODO
	}
}
