/*
 * Renames the selected file in the browser's current folder to the rename field's text, then
 * clears the selection highlight and refreshes the list.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class RenameFileThread extends Thread {

	private final FileBrowser _fb;

	RenameFileThread(FileBrowser fb) {
		_fb = fb;
	}

	public final void run() {
		String sourceUrl = FileBrowser.getCurrentPath(_fb) + FileBrowser.selectedItem.getText();
		FileConnection fconn = null;
		try {
			fconn = (FileConnection) Connector.open("file://" + sourceUrl);
			// A file that no longer exists is skipped without error, and the list is still
			// refreshed.
			if (fconn.exists()) {
				fconn.rename(FileBrowser.getRenameField(_fb).getText());
			}
			fconn.close();
			FileBrowser.selectedItem.setHighlighted(false);
			FileBrowser.refresh(_fb);
		} catch (Exception e) {
			// On any failure the connection is closed and the list is not refreshed.
			try {
				if (fconn != null) {
					fconn.close();
				}
			} catch (Exception e2) {
			}
		}
	}
}
