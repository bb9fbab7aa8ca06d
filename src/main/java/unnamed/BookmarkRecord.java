/*
 * One entry of a bookmark folder: a bookmark (type 1) or a sub-folder (type 2, its url is
 * "bmdir://" + path + name). The id is the entry's RMS record id in the folder's store, and the
 * entries are listed in id order; path is the folder the entry is in.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class BookmarkRecord {
	private int id;
	private String name;
	private String url;
	private String icon;
	private int type;
	private String path;

	public BookmarkRecord(int id, String name, String url, String icon, int type, String path) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.icon = icon;
		this.type = type;
		this.path = path;
	}

	public final byte[] toBytes() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeInt(id);
		dos.writeUTF(name);
		dos.writeUTF(url);
		dos.writeUTF(icon);
		dos.writeInt(type);
		dos.writeUTF(path);
		baos.close();
		dos.close();
		return baos.toByteArray();
	}

	public static BookmarkRecord fromBytes(byte[] data) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		int id = dis.readInt();
		String name = dis.readUTF();
		String url = dis.readUTF();
		String icon = dis.readUTF();
		int type = dis.readInt();
		String path = dis.readUTF();
		bais.close();
		dis.close();
		return new BookmarkRecord(id, name, url, icon, type, path);
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getIcon() {
		return icon;
	}

	public final int getType() {
		return type;
	}

	public final void setPath(String path) {
		this.path = path;
	}
}
