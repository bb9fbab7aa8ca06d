package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class CssTokenizer {
	public CssTokenizer(String a0) {
		// TODO
	}
	public static String baseName(String a0) {
		return null; // TODO
	}
	public static Hashtable parseProperties(InputStream a0, char a1, String a2) {
		return null; // TODO
	}
	public static Vector split(String a0, String a1) {
		return null; // TODO
	}
	public static String[] splitToArray(String a0, String a1) {
		return null; // TODO
	}
	public static byte[] toBytes(String a0) {
		return null; // TODO
	}
	public static String toText(byte[] a0) {
		return null; // TODO
	}
	public static String truncate(String a0, int a1, String a2, Font a3) {
		return null; // TODO
	}
	public static String urlEncode(String a0) {
		return null; // TODO
	}
	public static String urlEncode(String a0, String a1) {
		return null; // TODO
	}
	public static Vector wrap(String a0, Font a1, int a2, int a3) {
		return null; // TODO
	}
	public char peek() {
		return 0; // TODO
	}
	public String readRest() {
		return null; // TODO
	}
	public String readToken() {
		return null; // TODO
	}
	public String readUntil(char a0) {
		return null; // TODO
	}
	public void skipWhitespace() {
		 // TODO
	}
}
