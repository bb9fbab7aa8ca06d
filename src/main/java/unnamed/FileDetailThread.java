package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class FileDetailThread extends Thread {

	private final FileBrowser _fb;

	FileDetailThread(FileBrowser fb) {
		_fb = fb;
	}

	public final void run() {
		FileConnection fconn = null;

		try {
			fconn = (FileConnection) Connector.open("file://" + FileBrowser.getCurrentPath(_fb)
					+ FileBrowser.selectedItem.getText());

			// file detail screen
			FileBrowser.setForm(_fb, new Form(Strings.translate("FileBrowser.detail")));
			FileBrowser.getForm(_fb).append(
			    new TextField(Strings.translate("FileBrowser.name"),
			        FileBrowser.selectedItem.getText(), 100, TextField.ANY));
			FileBrowser.getForm(_fb).append(
			    new TextField(Strings.translate("FileBrowser.path"), FileBrowser.getCurrentPath(_fb),
			        100, TextField.ANY));
			// Size is shown in whole kilobytes, e.g. 2560 bytes gives 2K.
			FileBrowser.getForm(_fb).append(
			    new TextField(Strings.translate("FileBrowser.fileSize"), (int) (fconn.fileSize() / 1024L) + "K",
			        100, TextField.ANY));
			FileBrowser.getForm(_fb).append(
			    new TextField(Strings.translate("FileBrowser.modifyDate"),
			        FileBrowser.formatDate(_fb, fconn.lastModified()), 100, TextField.ANY));
			FileBrowser.getForm(_fb).append(
			    new TextField(Strings.translate("FileBrowser.read"), fconn.canRead() ? "YES" : "NO", 100,
			        TextField.ANY));
			FileBrowser.getForm(_fb).append(
			    new TextField(Strings.translate("FileBrowser.write"), fconn.canWrite() ? "YES" : "NO", 100,
			        TextField.ANY));
			FileBrowser.getForm(_fb).append(
			    new TextField(Strings.translate("FileBrowser.hide"), fconn.isHidden() ? "YES" : "NO", 100,
			        TextField.ANY));
			FileBrowser.getForm(_fb).addCommand(FileBrowser.getOkCommand(_fb));
			FileBrowser.getForm(_fb).setCommandListener(FileBrowser.getSelf(_fb));
			FileBrowser.getDisplay(_fb).showDisplayable(FileBrowser.getForm(_fb));

		} catch (IOException e) {
		} finally {
			// The connection is closed in every case; an IOException before the display call means
			// no form is shown.
			try {
				if (fconn != null) {
					fconn.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
