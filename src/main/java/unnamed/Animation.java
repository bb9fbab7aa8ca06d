package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class Animation extends UiComponent {
	public Animation() {
		// TODO
	}
	public Animation(Menu a0) {
		// TODO
	}
	public UiComponent target;
}
