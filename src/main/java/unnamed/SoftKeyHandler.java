package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class SoftKeyHandler {
	public static KeyHandler create() {
		return null; // TODO
	}
}
