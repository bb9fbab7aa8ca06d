package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class ImageCodec {
	public static byte[] decode(byte[] a0) {
		return null; // TODO
	}
	public static byte[] encode(byte[] a0) {
		return null; // TODO
	}
}
