/*
 * Holds a title, URL and extra string and turns them into bytes and back. serialize writes the
 * three strings with writeUTF in order, and deserialize reads them in the same order into an
 * instance made by the no-argument constructor, so both methods must change together.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SiteLink {
	private String title = "";
	private String url = "";
	private String extra = "";

	public SiteLink() {
	}

	/**
	 * Null arguments are kept as given, and serialize then throws NullPointerException at
	 * writeUTF.
	 */
	public SiteLink(String title, String url, String extra) {
		this.title = title;
		this.url = url;
		this.extra = extra;
	}

	public final String getTitle() {
		return title;
	}

	public final String getUrl() {
		return url;
	}

	public final String getExtra() {
		return extra;
	}

	public final byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeUTF(title);
		dos.writeUTF(url);
		dos.writeUTF(extra);
		baos.close();
		dos.close();
		return baos.toByteArray();
	}

	public static SiteLink deserialize(byte[] data) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		SiteLink link = new SiteLink(); 
		link.title = dis.readUTF();
		link.url = dis.readUTF();
		link.extra = dis.readUTF();
		// Closing byte-array streams has no effect, and bytes after the third string are ignored.
		bais.close();
		dis.close();
		return link;
	}
}
