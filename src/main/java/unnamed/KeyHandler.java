package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class KeyHandler {
	public KeyHandler() {
		// TODO
	}
	public boolean handleKey(int a0) {
		return false; // TODO
	}
	public void init() {
		 // TODO
	}
}
