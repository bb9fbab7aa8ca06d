package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class ThreadRegistry {
	public static void register(Thread a0, Page a1) {
		 // TODO
	}
}
