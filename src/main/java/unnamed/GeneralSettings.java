/*
 * Holds five string settings and a one-time initialized flag, and turns them into one byte array
 * and back so they can be stored as a record. toBytes writes the fields with DataOutputStream in a
 * fixed order: four strings, the boolean, then the start tab. fromBytes reads them back in that
 * same order, so any field added, removed or moved must change in both methods together.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GeneralSettings {
	private String fontSize = "";
	private String subsection = "";
	private String imageQuality = "";
	private String themePath = "";
	/**
	 * Stays false until initDefaultSites has added the default bookmarks and saved.
	 */
	private boolean initialized = false;
	private String startTab = "";

	public final String getFontSize() {
		return fontSize;
	}

	public final void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public final String getSubsection() {
		return subsection;
	}

	public final void setSubsection(String subSection) {
		this.subsection = subSection;
	}

	public final String getImageQuality() {
		return imageQuality;
	}

	public final void setImageQuality(String imageQuality) {
		this.imageQuality = imageQuality;
	}

	public final void setThemePath(String theme) {
		this.themePath = theme;
	}

	public final String getThemePath() {
		return themePath;
	}

	public final void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public final boolean isInitialized() {
		return initialized;
	}

	public final void setStartTab(String startTab) {
		this.startTab = startTab;
	}

	public final String getStartTab() {
		return startTab;
	}

	public final byte[] toBytes() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// writeUTF writes a two-byte length and then the modified UTF-8 bytes, so "small" takes 2
		// + 5 = 7 bytes; a null field throws NullPointerException here.
		dos.writeUTF(fontSize);
		dos.writeUTF(subsection);
		dos.writeUTF(imageQuality);
		dos.writeUTF(themePath);
		dos.writeBoolean(initialized);
		dos.writeUTF(startTab);
		// Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns every
		// byte written.
		baos.close();
		dos.close();
		return baos.toByteArray();
	}

	/**
	 * Input shorter than the layout makes a read throw EOFException, and bytes after the last
	 * string are ignored.
	 */
	public static GeneralSettings fromBytes(byte[] data) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		GeneralSettings settings = new GeneralSettings();
		settings.fontSize = dis.readUTF();
		settings.subsection = dis.readUTF();
		settings.imageQuality = dis.readUTF();
		settings.themePath = dis.readUTF();
		settings.initialized = dis.readBoolean();
		settings.startTab = dis.readUTF();
		bais.close();
		dis.close();
		return settings;
	}
}
