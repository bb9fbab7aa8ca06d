/*
 * Holds one download entry: id, title, folder, URL, bytes downloaded, total size, percentage and
 * status. toBytes writes these fields to a byte array with DataOutputStream in a fixed order, and
 * fromBytes reads them back in the same order into a new record, so the two methods must change
 * together.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StoredRecord {
	/**
	 * Status codes 1 to 3 and an extra code 4 are set in the static block; setStatus accepts any
	 * int without checking it.
	 */
	public static int DOWNLOADING;
	public static int PAUSED;
	public static int FINISHED;
	public static int TYPE_4;
	private int id;
	private String title;
	private String folder;
	private String url;
	private long downloaded;
	private long size;
	/**
	 * The full constructor never sets this, so it stays 0 until setPercentage is called.
	 */
	private int percentage;
	private int status;

	public StoredRecord() {
		this.id = 0;
		this.title = "";
		this.folder = "";
		this.url = "";
		this.downloaded = 0L;
		this.size = 0L;
		this.percentage = 0;
		this.status = 0;
	}

	/**
	 * Strings are taken as given; a null one makes toBytes throw, since writeUTF cannot encode
	 * null.
	 */
	public StoredRecord(final int id, final String title, final String folder, final String url, final long downloaded, final long size,
			int status) {
		this.id = 0;
		this.title = "";
		this.folder = "";
		this.url = "";
		this.downloaded = 0L;
		this.size = 0L;
		this.percentage = 0;
		this.status = 0;
		this.id = id;
		this.title = title;
		this.folder = folder;
		this.url = url;
		this.downloaded = downloaded;
		this.size = size;
		this.status = status;
	}

	public final int getId() {
		return this.id;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getFolder() {
		return this.folder;
	}

	public final String getUrl() {
		return this.url;
	}

	public final long getDownloaded() {
		return this.downloaded;
	}

	public final void setDownloaded(final long downloaded) {
		this.downloaded = downloaded;
	}

	public final long getSize() {
		return this.size;
	}

	public final void setSize(final long size) {
		this.size = size;
	}

	public final int getPercentage() {
		return this.percentage;
	}

	public final void setPercentage(final int percentage) {
		this.percentage = percentage;
	}

	public final int getStatus() {
		return this.status;
	}

	public final void setStatus(final int status) {
		this.status = status;
	}

	/**
	 * Layout: int id, three modified-UTF strings each with a 2-byte length prefix, two longs, then
	 * two ints, for 28 fixed bytes plus 2 and the encoded length per string; empty strings give 34
	 * bytes. A string over 65535 encoded bytes throws UTFDataFormatException.
	 */
	public final byte[] toBytes() throws IOException {
		final ByteArrayOutputStream byteStream;
		final DataOutputStream outputStream;
		(outputStream = new DataOutputStream(byteStream = new ByteArrayOutputStream())).writeInt(this.id);
		outputStream.writeUTF(this.title);
		outputStream.writeUTF(this.folder);
		outputStream.writeUTF(this.url);
		outputStream.writeLong(this.downloaded);
		outputStream.writeLong(this.size);
		outputStream.writeInt(this.percentage);
		outputStream.writeInt(this.status);
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the written
		// data.
		byteStream.close();
		outputStream.close();
		return byteStream.toByteArray();
	}

	/**
	 * Reads in exactly the order toBytes writes; an array that is too short throws EOFException.
	 */
	public static StoredRecord fromBytes(final byte[] array) throws IOException {
		final ByteArrayInputStream in;
		final DataInputStream inputStream = new DataInputStream(in = new ByteArrayInputStream(array));
		final StoredRecord storedRecord;
		(storedRecord = new StoredRecord()).id = inputStream.readInt();
		// The record is built with the no-arg constructor, and every field is then overwritten
		// from the stream.
		storedRecord.title = inputStream.readUTF();
		storedRecord.folder = inputStream.readUTF();
		storedRecord.url = inputStream.readUTF();
		storedRecord.downloaded = inputStream.readLong();
		storedRecord.size = inputStream.readLong();
		storedRecord.percentage = inputStream.readInt();
		storedRecord.status = inputStream.readInt();
		in.close();
		inputStream.close();
		return storedRecord;
	}

	static {
		StoredRecord.DOWNLOADING = 1;
		StoredRecord.PAUSED = 2;
		StoredRecord.FINISHED = 3;
		StoredRecord.TYPE_4 = 4;
	}
}
