package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class ProgressInputStream extends java.io.InputStream {
	public int read() throws IOException {
		return -1;
	}
	public ProgressInputStream(InputStream a0) {
		// TODO
	}
	public void setJob(Job a0) {
		 // TODO
	}
}
