/*
 * Pastes the copied file into the browser's current folder under the same base name, or, if a file
 * of that name already exists there, shows an alert offering the new-file command instead.
 */
package unnamed;

final class FileExistsCheckThread extends Thread {
	private final FileBrowser _fb;

	FileExistsCheckThread(FileBrowser fb) {
		_fb = fb;
	}

	public final void run() {
		if (_fb.fileExistsHere(CssTokenizer.baseName(FileBrowser.getCopiedUrl(_fb)))) {
			// File exist
			FileBrowser.getDisplay(_fb).showAlert(Strings.translate("FileBrowser.fileExist"),
			    (byte) 2, (byte) 2, FileBrowser.getNewFileCommand(_fb),
			    FileBrowser.getSelf(_fb));
		} else {
			_fb.copyFile(FileBrowser.getCopiedUrl(_fb), "file://" + FileBrowser.getCurrentPath(_fb)
			    + CssTokenizer.baseName(FileBrowser.getCopiedUrl(_fb)));
		}
	}
}
