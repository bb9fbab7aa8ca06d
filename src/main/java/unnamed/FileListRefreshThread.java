/*
 * Runs FileBrowser.refresh for one browser on a separate thread.
 */
package unnamed;

final class FileListRefreshThread extends Thread {

	private final FileBrowser _fb;

	FileListRefreshThread(FileBrowser fb) {
		_fb = fb;
	}

	public final void run() {
		FileBrowser.refresh(_fb);
	}
}
