package unnamed;

import java.util.*;
import java.io.*;
import javax.microedition.lcdui.*;
import javax.microedition.io.*;


public class RecordStorage {
	public RecordStorage() {
		// TODO
	}
	public static RecordStorage getInstance() {
		return null; // TODO
	}
	public static Vector loadRecords(String a0) {
		return null; // TODO
	}
	public static InputStream readRecord(String a0) throws IOException {
		return null; // TODO
	}
	public static void writeRecord(String a0, byte[] a1) throws javax.microedition.rms.RecordStoreException {
		 // TODO
	}
	public boolean contains(String a0) {
		return false; // TODO
	}
	public InputStream open(String a0) {
		return null; // TODO
	}
}
