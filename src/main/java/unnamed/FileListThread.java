package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class FileListThread extends Thread {
	public FileListThread(BrowserMenu a0) {
		// TODO
	}
}
