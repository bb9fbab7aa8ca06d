package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class CaretTimerTask extends java.util.TimerTask {
	public void run() {
	}
	public CaretTimerTask(InputComponent a0, byte a1) {
		// TODO
	}
}
