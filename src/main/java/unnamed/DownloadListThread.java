package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class DownloadListThread extends Thread {
	public DownloadListThread(BrowserMenu a0) {
		// TODO
	}
}
