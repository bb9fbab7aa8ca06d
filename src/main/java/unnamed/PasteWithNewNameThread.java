/*
 * Copies the copied file into the file browser's current path under the name typed in its new-name
 * box, off the UI thread.
 */
package unnamed;

final class PasteWithNewNameThread extends Thread {

	private final FileBrowser _fb;

	PasteWithNewNameThread(FileBrowser fb) {
		_fb = fb;
	}

	public final void run() {
		_fb.copyFile(FileBrowser.getCopiedUrl(_fb), "file://" + FileBrowser.getCurrentPath(_fb)
		    + FileBrowser.getNewNameBox(_fb).getString());
	}
}
