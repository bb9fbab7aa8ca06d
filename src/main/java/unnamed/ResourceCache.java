package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class ResourceCache {
	public static ResourceCache getInstance() {
		return null; // TODO
	}
	public void clear() {
		 // TODO
	}
}
