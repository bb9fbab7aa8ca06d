package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class QueueEntry {
	public UiComponent getOwner() {
		return null; // TODO
	}
}
