/*
 * Named records over RMS: each name ("HOMEVERSION", "HOMECONTENT", "*" + url of a saved form) is a
 * record store of its own holding one record, so BrowserMenu can list and delete the "*" stores
 * (the "cookies") by their RMS names. Also reads the multi-record "searchengine" store that
 * SearchElement fills, and opens the MIDlet's own resources named "file://name".
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class RecordStorage {
	// MIDP record store names are at most 32 chars
	private static final int MAX_NAME = 32;

	private static RecordStorage instance;

	public RecordStorage() {
	}

	public static synchronized RecordStorage getInstance() {
		if (instance == null) {
			instance = new RecordStorage();
		}
		return instance;
	}

	/**
	 * Whether a record is stored under name.
	 */
	public boolean contains(String name) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName(name), false);
			return rs.getNumRecords() > 0;
		} catch (RecordStoreException e) {
			return false;
		} finally {
			close(rs);
		}
	}

	/**
	 * The record stored under name, or null when there is none.
	 */
	public static InputStream readRecord(String name) throws IOException {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName(name), false);
			int id = firstId(rs);
			if (id == -1) {
				return null;
			}
			byte[] data = rs.getRecord(id);
			return new ByteArrayInputStream(data == null ? new byte[0] : data);
		} catch (RecordStoreNotFoundException e) {
			return null;
		} catch (RecordStoreException e) {
			throw new IOException(e.getMessage());
		} finally {
			close(rs);
		}
	}

	/**
	 * Stores data under name, replacing what was there.
	 */
	public static void writeRecord(String name, byte[] data) throws RecordStoreException {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName(name), true);
			int id = firstId(rs);
			if (id == -1) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(id, data, 0, data.length);
			}
		} finally {
			close(rs);
		}
	}

	/**
	 * The SiteLink records of the store name in the order they were added; empty when the store
	 * does not exist. A record that does not read as a SiteLink is left out.
	 */
	public static Vector loadRecords(String name) {
		Vector links = new Vector();
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(name, false);
			int next = rs.getNextRecordID();
			// record ids count up from 1 as records are added; deleted ids are skipped
			for (int id = 1; id < next; id++) {
				try {
					links.addElement(SiteLink.deserialize(rs.getRecord(id)));
				} catch (InvalidRecordIDException e) {
					// deleted record
				} catch (IOException e) {
					Log.warn("Bad record in " + name, e);
				}
			}
		} catch (RecordStoreException e) {
			// no store yet: no records
		} finally {
			close(rs);
		}
		return links;
	}

	/**
	 * The MIDlet resource a "file://name" URL names, or null when there is none.
	 */
	public InputStream open(String url) {
		String path = url.startsWith("file://") ? url.substring(7) : url;
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		return getClass().getResourceAsStream(path);
	}

	/**
	 * The RMS name for a record name. Names longer than the RMS limit (a "*" + url easily is)
	 * become their first char and 31 hex digits of their MD5, so a "*" name keeps its "*" and is
	 * still found and deleted as a "cookie".
	 */
	private static String storeName(String name) {
		if (name.length() <= MAX_NAME) {
			return name;
		}
		return name.charAt(0) + new StoreNamer().hexDigest(name).substring(0, MAX_NAME - 1);
	}

	// the id of the store's one record, or -1 when it holds none
	private static int firstId(RecordStore rs) throws RecordStoreException {
		RecordEnumeration e = rs.enumerateRecords(null, null, false);
		try {
			if (e.hasNextElement()) {
				return e.nextRecordId();
			}
			return -1;
		} finally {
			e.destroy();
		}
	}

	private static void close(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (RecordStoreException e) {
				Log.warn("Failed to close record store.", e);
			}
		}
	}
}
