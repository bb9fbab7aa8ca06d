package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class TaskRow extends UiComponent {
	public TaskRow(int a0) {
		// TODO
	}
	public int getId() {
		return 0; // TODO
	}
	public int getState() {
		return 0; // TODO
	}
	public void setProgress(String a0, int a1) {
		 // TODO
	}
	public void setStatus(int a0) {
		 // TODO
	}
}
