package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class ImageLoaderThread extends Thread {
	public ImageLoaderThread(Page a0, HttpRequest a1, String a2) {
		// TODO
	}
}
