package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class HttpRequest {
	public HttpConnection connection;
	public HttpSource getSource() {
		return null; // TODO
	}
	public HttpRequest getState() {
		return null; // TODO
	}
	public String getUrl() {
		return null; // TODO
	}
	public HttpSource open(String a0, String a1, Object a2, Object a3, boolean a4, boolean a5) {
		return null; // TODO
	}
}
