package unnamed;

final class ReloadFileBrowserThread extends Thread {

	private final FileBrowser _fb;

	ReloadFileBrowserThread(FileBrowser fb) {
		_fb = fb;
	}

	public final void run() {
		FileBrowser.refresh(_fb);
	}
}
