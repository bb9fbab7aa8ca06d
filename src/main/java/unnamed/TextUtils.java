package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class TextUtils {
	public static Vector split(String a0, String a1) {
		return null; // TODO
	}
	public static String unescape(String a0, boolean a1) {
		return null; // TODO
	}
}
