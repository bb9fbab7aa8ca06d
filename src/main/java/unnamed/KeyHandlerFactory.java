package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class KeyHandlerFactory {
	public static KeyHandler create() {
		return null; // TODO
	}
}
