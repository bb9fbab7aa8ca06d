package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class UiMetrics {
	public static int gap;
	public static int iconSize;
	public static int padding;
}
