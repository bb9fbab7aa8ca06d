package unnamed;

final class FileOpenThread extends Thread {

	private final FileBrowser _fb;

	FileOpenThread(FileBrowser fb) {
		_fb = fb;
	}

	public final void run() {
		_fb.copyFile(FileBrowser.getCopiedUrl(_fb), "file://" + FileBrowser.getCurrentPath(_fb)
		    + FileBrowser.getNewNameBox(_fb).getString());
	}
}
