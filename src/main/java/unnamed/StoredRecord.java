package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StoredRecord {
	public static int TYPE_1;
	public static int TYPE_2;
	public static int TYPE_3;
	public static int TYPE_4;
	private int id;
	private String title;
	private String folder;
	private String url;
	private long createdTime;
	private long modifiedTime;
	private int kind;
	private int sortOrder;

	public StoredRecord() {
		this.id = 0;
		this.title = "";
		this.folder = "";
		this.url = "";
		this.createdTime = 0L;
		this.modifiedTime = 0L;
		this.kind = 0;
		this.sortOrder = 0;
	}

	public StoredRecord(final int id, final String title, final String folder, final String url, final long createdTime, final long modifiedTime,
			int sortOrder) {
		this.id = 0;
		this.title = "";
		this.folder = "";
		this.url = "";
		this.createdTime = 0L;
		this.modifiedTime = 0L;
		this.kind = 0;
		this.sortOrder = 0;
		this.id = id;
		this.title = title;
		this.folder = folder;
		this.url = url;
		this.createdTime = createdTime;
		this.modifiedTime = modifiedTime;
		this.sortOrder = sortOrder;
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

	public final long getCreatedTime() {
		return this.createdTime;
	}

	public final void setCreatedTime(final long createdTime) {
		this.createdTime = createdTime;
	}

	public final long getModifiedTime() {
		return this.modifiedTime;
	}

	public final void setModifiedTime(final long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public final int getKind() {
		return this.kind;
	}

	public final void setKind(final int kind) {
		this.kind = kind;
	}

	public final int getSortOrder() {
		return this.sortOrder;
	}

	public final void setSortOrder(final int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public final byte[] toBytes() throws IOException {
		final ByteArrayOutputStream s;
		final DataOutputStream outputStream;
		(outputStream = new DataOutputStream(s = new ByteArrayOutputStream())).writeInt(this.id);
		outputStream.writeUTF(this.title);
		outputStream.writeUTF(this.folder);
		outputStream.writeUTF(this.url);
		outputStream.writeLong(this.createdTime);
		outputStream.writeLong(this.modifiedTime);
		outputStream.writeInt(this.kind);
		outputStream.writeInt(this.sortOrder);
		s.close();
		outputStream.close();
		return s.toByteArray();
	}

	public static StoredRecord fromBytes(final byte[] array) throws IOException {
		final ByteArrayInputStream in;
		final DataInputStream inputStream = new DataInputStream(in = new ByteArrayInputStream(array));
		final StoredRecord storedRecord;
		(storedRecord = new StoredRecord()).id = inputStream.readInt();
		storedRecord.title = inputStream.readUTF();
		storedRecord.folder = inputStream.readUTF();
		storedRecord.url = inputStream.readUTF();
		storedRecord.createdTime = inputStream.readLong();
		storedRecord.modifiedTime = inputStream.readLong();
		storedRecord.kind = inputStream.readInt();
		storedRecord.sortOrder = inputStream.readInt();
		in.close();
		inputStream.close();
		return storedRecord;
	}

	static {
		StoredRecord.TYPE_1 = 1;
		StoredRecord.TYPE_2 = 2;
		StoredRecord.TYPE_3 = 3;
		StoredRecord.TYPE_4 = 4;
	}
}
