package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class ThemeFile {
	public ThemeFile(String a0) throws IOException {
		// TODO
	}
}
