package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class NetworkCheckThread extends Thread {
	public NetworkCheckThread(BrowserMenu a0) {
		// TODO
	}
}
