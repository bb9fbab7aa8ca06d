/*
 * Shows a full-screen file browser over the device file system: at "/" it lists the file system
 * roots, elsewhere a ".." entry followed by the entries of currentPath, and names containing "/"
 * are treated as directories. The menu command builds a popup whose delete, copy, rename, detail
 * and paste commands act on the item that had focus when it opened, kept in the static
 * selectedItem. Copy only records a file URL in copiedUrl, while list refreshes, deletes, renames,
 * details and pastes start helper threads that are given this browser. The static accessors expose
 * its path, copied URL, fields and commands to package code. In path-select mode the left command
 * writes currentPath back into the caller's input field and returns to the previous screen.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class FileBrowser extends AppForm implements ActionListener {
	/**
	 * Type codes set in the static block (directories 1, files 2), passed to addEntry for each
	 * entry and compared with getType() on the selected item.
	 */
	private static int DIR_TYPE;
	private static int FILE_TYPE;
	private MenuCommand openDirCommand;
	private MenuCommand openFileCommand;
	private MenuCommand menuCommand;
	private MenuCommand deleteCommand;
	private MenuCommand copyCommand;
	private MenuCommand exitCommand;
	private MenuCommand selectPathCommand;
	private MenuCommand renameCommand;
	private MenuCommand confirmCommand;
	private MenuCommand cancelCommand;
	private MenuCommand inputCommand;
	private MenuCommand pasteCommand;
	private MenuCommand newFileCommand;
	private MenuCommand confirmNewCommand;
	private MenuCommand cancelNewCommand;
	private MenuCommand detailCommand;
	private MenuCommand okCommand;
	private App display;
	/**
	 * Static, so it is shared by every browser; set when the popup opens to the focused FileItem,
	 * or to null, and read by delete, copy, rename, detail, confirm and cancel.
	 */
	public static FileItem selectedItem;
	private PopupMenu popupMenu;
	private String currentPath;
	/**
	 * Screen that was current when the browser was opened; exit and path selection return to it.
	 */
	private UiComponent lastScreen;
	private InputComponent pathField;
	private AppForm renameScreen;
	private InputComponent renameField;
	private String copiedUrl;
	private FileBrowser self;
	private TextBox newNameBox;
	private Form form;

	/**
	 * Commands with an empty label are used on list items, popup items or input fields, where the
	 * visible text comes from elsewhere.
	 */
	public FileBrowser() {
		this.openDirCommand = new MenuCommand("", Command.OK, 1);
		this.openFileCommand = new MenuCommand("", Command.OK, 1);
		this.menuCommand = new MenuCommand(Strings.translate("FileBrowser.menu"), Command.OK, 1);
		this.deleteCommand = new MenuCommand("", Command.OK, 1);
		this.copyCommand = new MenuCommand("", Command.OK, 1);
		this.exitCommand = new MenuCommand(Strings.translate("FileBrowser.exit"), Command.OK, 1);
		this.selectPathCommand = new MenuCommand(Strings.translate("FileBrowser.selectPath"), Command.OK, 1);
		this.renameCommand = new MenuCommand("", Command.OK, 1);
		this.confirmCommand = new MenuCommand(Strings.translate("FileBrowser.confirm"), Command.OK, 1);
		this.cancelCommand = new MenuCommand(Strings.translate("FileBrowser.cancel"), Command.CANCEL, 1);
		this.inputCommand = new MenuCommand("", Command.OK, 1);
		this.pasteCommand = new MenuCommand("", Command.OK, 1);
		this.newFileCommand = new MenuCommand("", Command.OK, 1);
		this.confirmNewCommand = new MenuCommand(Strings.translate("FileBrowser.confirm"), Command.OK, 1);
		this.cancelNewCommand = new MenuCommand(Strings.translate("FileBrowser.cancel"), Command.CANCEL, 1);
		this.detailCommand = new MenuCommand("", Command.OK, 1);
		this.okCommand = new MenuCommand("", Command.CANCEL, 1);
		this.display = null;
		this.popupMenu = null;
		this.currentPath = "/";
		this.lastScreen = null;
		this.pathField = null;
		this.renameScreen = null;
		this.renameField = null;
		this.copiedUrl = null;
		this.self = null;
		this.newNameBox = null;
		this.form = null;
		// The browser pushes itself onto Navigator when it is built, not each time it is shown.
		this.display = App.getInstance();
		this.display.setFullScreenMode(true);
		this.setFullScreen(true);
		this.relayout();
		Navigator.push(this);
		this.self = this;
	}

	public final void showBrowser() {
		this.setTitle(Strings.translate("FileBrowser.fileBrowser"));
		this.lastScreen = this.display.getCurrentScreen();
		// Without the FileConnection API the method returns after setting the title and
		// lastScreen, so the browser is never shown.
		if (System.getProperty("microedition.io.file.FileConnection.version") == null) {
			return;
		}
		this.setLeftCommand(this.menuCommand);
		this.setRightCommand(this.exitCommand);
		this.setListener(this);
		// Only this mode registers an item listener; startPathSelect does not.
		this.setItemListener(this);
		this.display.showScreen(this);
		this.refreshList();
	}

	public final void startPathSelect(final InputComponent pathField) {
		this.setTitle(Strings.translate("FileBrowser.selectPath"));
		this.lastScreen = this.display.getCurrentScreen();
		this.pathField = pathField;
		// As in showBrowser, a missing file API leaves the title and target field set but the
		// screen not shown.
		if (System.getProperty("microedition.io.file.FileConnection.version") == null) {
			return;
		}
		this.setLeftCommand(this.selectPathCommand);
		this.setRightCommand(this.exitCommand);
		this.setListener(this);
		this.display.showScreen(this);
		this.refreshList();
	}

	/**
	 * Lists currentPath and returns true only when a plain file entry matches the name exactly;
	 * directory entries contain "/", so a name like "docs" never matches "docs/". Any IOException
	 * gives false.
	 */
	public final boolean fileExistsHere(final String name) {
		boolean found = false;
		try {
			final FileConnection fileConnection;
			final Enumeration elements = (fileConnection = (FileConnection) Connector.open(new StringBuffer().append("file://").append(this.currentPath).toString()))
					.list();
			while (elements.hasMoreElements()) {
				final String entry;
				// Example: entries "docs/" and "a.txt" with name "a.txt" give true.
				if ((entry = (String) elements.nextElement()).indexOf("/") <= -1 && entry.equals(name)) {
					found = true;
				}
			}
			fileConnection.close();
		} catch (IOException ex) {
		}
		return found;
	}

	// synchronized: a rename refreshes here and on its own thread at once
	private synchronized void refreshList() {
		// Rebuilds the list from scratch each time; at "/" one directory entry is added per file
		// system root.
		this.container.clear();
		if (this.currentPath.equals("/")) {
			int index = 0;
			final Enumeration roots = FileSystemRegistry.listRoots();
			while (roots.hasMoreElements()) {
				this.addEntry(index, (String) roots.nextElement(), this.openDirCommand, "/dir.png", FileBrowser.DIR_TYPE);
				++index;
			}
		} else {
			int index = 0;
			// Away from the root, ".." is always the first entry so the user can go up.
			this.addEntry(index, "..", this.openDirCommand, "/parentdir.png", FileBrowser.DIR_TYPE);
			try {
				final FileConnection fileConnection;
				final Enumeration elements = (fileConnection = (FileConnection) Connector.open(new StringBuffer().append("file://").append(this.currentPath)
						.toString())).list();
				while (elements.hasMoreElements()) {
					final String entry;
					// An entry containing "/" opens as a directory, and any other entry opens as a
					// file.
					if ((entry = (String) elements.nextElement()).indexOf("/") > -1) {
						this.addEntry(index, entry, this.openDirCommand, "/dir.png", FileBrowser.DIR_TYPE);
					} else {
						this.addEntry(index, entry, this.openFileCommand, "/file.png", FileBrowser.FILE_TYPE);
					}
				}
				fileConnection.close();
			} catch (IOException ex) {
			}
		}
		// On an IOException the list keeps whatever was added before the failure, at least "..".
		this.relayout();
	}

	/**
	 * Overwrites the target: an existing target is deleted and created again, so the copy starts
	 * from an empty file.
	 */
	public final void copyFile(final String sourceUrl, final String targetUrl) {
		try {
			final FileConnection source = (FileConnection) Connector.open(sourceUrl);
			final FileConnection target;
			if (!(target = (FileConnection) Connector.open(targetUrl, Connector.READ_WRITE)).exists()) {
				target.create();
			} else {
				target.delete();
				target.create();
			}
			// The target exists at this point, so the refresh thread can already list it while
			// bytes are still being copied.
			new FileListRefreshThread(this).start();
			final InputStream in = source.openInputStream();
			final OutputStream out = target.openOutputStream();
			int read;
			// Copies one byte per read/write call until read returns -1.
			while ((read = in.read()) != -1) {
				out.write(read);
			}
			target.close();
			out.close();
			in.close();
			source.close();
		} catch (IOException ex) {
			// Any IOException during open, create or copy ends in a one-second failure alert.
			final Alert alert;
			(alert = new Alert(Strings.translate("FileBrowser.tips"))).setTimeout(1000);
			alert.setString(Strings.translate("FileBrowser.copyFailed"));
			this.display.showDisplayable(alert);
			// Full-screen mode is set again after the display is handed to the alert.
			this.display.setFullScreenMode(true);
		}
	}

	/**
	 * Dispatches on command identity; the exit check at the end runs separately from the chain.
	 */
	public final void commandAction(final Command command, final UiComponent uiComponent) {
		Log.debug(new StringBuffer().append("Command ").append(command.getLabel()).toString());
		if (command == this.menuCommand) {
			// A new popup is built on every press, so its five items always reflect these
			// commands.
			this.popupMenu = new PopupMenu(null);
			this.popupMenu.addItem(Strings.translate("FileBrowser.delete"), this.deleteCommand, this);
			this.popupMenu.addItem(Strings.translate("FileBrowser.copy"), this.copyCommand, this);
			this.popupMenu.addItem(Strings.translate("FileBrowser.rename"), this.renameCommand, this);
			this.popupMenu.addItem(Strings.translate("FileBrowser.detail"), this.detailCommand, this);
			this.popupMenu.addItem(Strings.translate("FileBrowser.paste"), this.pasteCommand, this);
			// selectedItem is reset first, so it stays null when focus is not on a FileItem, and
			// the popup actions then skip their work.
			FileBrowser.selectedItem = null;
			final UiComponent focused;
			if ((focused = this.display.getFocused()) instanceof FileItem) {
				FileBrowser.selectedItem = (FileItem) focused;
			}
			this.display.showPopup(this.popupMenu, 2);
			if (FileBrowser.selectedItem != null) {
				FileBrowser.selectedItem.setHighlighted(true);
			}
			App.getInstance().keyReleased(App.getInstance().getKeyCode(Canvas.DOWN));
		} else if (command == this.openDirCommand) {
			// Assumes the focused component is a FileItem; the child path is only used when the
			// entry name contains "/".
			final String text = ((FileItem) this.display.getFocused()).getText();
			final String childPath = this.currentPath + text;
			if (text.equals("..")) {
				int lastIndex;
				// Searching back from length-2 skips the trailing slash: "/E:/docs/" finds '/' at
				// 3 and becomes "/E:/", and "/E:/" finds '/' at 0 and becomes "/", the list of
				// roots.
				if ((lastIndex = this.currentPath.lastIndexOf(47, this.currentPath.length() - 2)) != -1) {
					this.currentPath = this.currentPath.substring(0, lastIndex + 1);
				} else {
					this.currentPath = "/";
				}
			} else if (text.indexOf("/") > -1) {
				this.currentPath = childPath;
			}
			// The list is refreshed on a separate thread after the path changes.
			new FileListRefreshThread(this).start();
		} else if (command == this.deleteCommand) {
			// instanceof also rejects null, so deletion runs only when an item was focused; the
			// popup closes either way.
			if (FileBrowser.selectedItem instanceof FileItem) {
				new FileDeleteTask(this).start();
			}
			this.popupMenu.commandAction(this.popupMenu.closeCommand, this.popupMenu);
		} else if (command == this.selectPathCommand) {
			// Writes the browsed path into both the text and the hint of the caller's field, then
			// returns to the screen it came from and gives that field focus.
			try {
				this.pathField.setText(this.currentPath);
				this.pathField.setHint(this.currentPath);
				this.display.setFullScreenMode(true);
				this.display.showScreen(this.lastScreen);
				this.display.focus(this.pathField);
				this.display.repaint();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (command == this.copyCommand) {
			// Only files can be copied; a directory gets the copy-failed alert and copiedUrl keeps
			// its earlier value.
			if (FileBrowser.selectedItem instanceof FileItem) {
				if (FileBrowser.selectedItem.getType() == FileBrowser.FILE_TYPE) {
					this.copiedUrl = new StringBuffer().append("file://").append(this.currentPath).append(FileBrowser.selectedItem.getText()).toString();
					final Alert alert;
					(alert = new Alert(Strings.translate("FileBrowser.tips"))).setTimeout(1000);
					alert.setString(Strings.translate("FileBrowser.copySuccess"));
					this.display.showDisplayable(alert);
					this.display.setFullScreenMode(true);
				} else {
					final Alert alert;
					(alert = new Alert(Strings.translate("FileBrowser.tips"))).setTimeout(1000);
					alert.setString(Strings.translate("FileBrowser.copyFailed"));
					this.display.showDisplayable(alert);
					this.display.setFullScreenMode(true);
				}
			}
			// Clears the highlight set when the popup opened.
			if (FileBrowser.selectedItem != null) {
				FileBrowser.selectedItem.setHighlighted(false);
			}
			this.popupMenu.commandAction(this.popupMenu.closeCommand, this.popupMenu);
		} else if (command == this.pasteCommand) {
			// Paste runs on a separate thread, and the popup closes without waiting for it.
			new FileExistsCheckThread(this).start();
			this.popupMenu.commandAction(this.popupMenu.closeCommand, this.popupMenu);
		} else if (command == this.newFileCommand) {
			(this.newNameBox = new TextBox(Strings.translate("FileBrowser.newName"), "", 100, TextField.ANY)).addCommand(this.confirmNewCommand);
			this.newNameBox.addCommand(this.cancelNewCommand);
			// Confirm and cancel on this text box, which allows up to 100 characters, come back
			// through the Displayable overload below.
			this.newNameBox.setCommandListener(this);
			this.display.showDisplayable(this.newNameBox);
		} else if (command == this.renameCommand) {
			// Builds a new rename screen each time: the old name as a label, an empty input field
			// one large-font line high and as wide as the display, and a blank label.
			if (FileBrowser.selectedItem instanceof FileItem) {
				final String oldName = FileBrowser.selectedItem.getText();
				this.renameScreen = new AppForm();
				this.renameScreen.setTitle(Strings.translate("FileBrowser.rename"));
				final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
				(this.renameField = new InputComponent((byte) 1)).setFont(font);
				this.renameField.setPreferredSize(this.display.getWidth(), font.getHeight());
				this.renameField.setText("");
				// Selecting the field fires inputCommand, which opens an InputTextEditor on it.
				this.renameField.setPrimaryCommand(this.inputCommand);
				this.renameField.setListener(this);
				this.renameScreen.container.add(new LabelItem(oldName));
				this.renameScreen.container.add(this.renameField);
				this.renameScreen.container.add(new LabelItem(""));
				this.renameScreen.setLeftCommand(this.confirmCommand);
				this.renameScreen.setRightCommand(this.cancelCommand);
				this.renameScreen.setListener(this);
				this.display.showScreen(this.renameScreen);
			}
			this.popupMenu.commandAction(this.popupMenu.closeCommand, this.popupMenu);
		} else if (command == this.inputCommand) {
			// The component passed in is the field that fired the command, so it must be an
			// InputComponent.
			final InputTextEditor editor = new InputTextEditor(
					(InputComponent) uiComponent);
			this.display.showDisplayable(editor);
		} else if (command == this.confirmCommand) {
			// The list is refreshed here at once, while the rename thread may still be running.
			if (FileBrowser.selectedItem instanceof FileItem) {
				new RenameFileThread(this).start();
				this.display.showScreen(this);
				this.renameScreen = null;
				this.refreshList();
			}
		} else if (command == this.detailCommand) {
			// The highlight is cleared before the check, so it goes away even for directories,
			// which get no details.
			if (FileBrowser.selectedItem != null) {
				FileBrowser.selectedItem.setHighlighted(false);
			}
			if (FileBrowser.selectedItem instanceof FileItem && FileBrowser.selectedItem.getType() == FileBrowser.FILE_TYPE) {
				new FileDetailThread(this).start();
			}
			this.popupMenu.commandAction(this.popupMenu.closeCommand, this.popupMenu);
		} else if (command == this.cancelCommand) {
			// The rename screen is only built when selectedItem is a FileItem, so this dereference
			// relies on it still being set.
			this.display.showScreen(this);
			this.renameScreen = null;
			FileBrowser.selectedItem.setHighlighted(false);
		}
		// With no lastScreen the exit command does nothing.
		if (command == this.exitCommand && this.lastScreen != null) {
			this.display.showScreen(this.lastScreen);
		}
	}

	/**
	 * Handles commands from LCDUI displayables: the new-name box and okCommand, which only returns
	 * to the browser.
	 */
	public final void commandAction(final Command command, final Displayable displayable) {
		// lastScreen and selectedItem are used here without null checks on selectedItem, and
		// popupMenu must already exist.
		if (command == this.cancelCommand) {
			if (this.lastScreen != null) {
				this.display.setFullScreenMode(true);
				FileBrowser.selectedItem.setHighlighted(false);
				this.display.showScreen(this.lastScreen);
			}
			this.popupMenu.commandAction(this.popupMenu.closeCommand, this.popupMenu);
		} else if (command == this.confirmNewCommand) {
			// The browser is shown again before the paste thread starts; the thread receives this
			// browser.
			this.display.setFullScreenMode(true);
			this.display.showScreen(this);
			new PasteWithNewNameThread(this).start();
		} else if (command == this.cancelNewCommand) {
			this.display.setFullScreenMode(true);
			this.display.showScreen(this);
		} else if (command == this.okCommand) {
			this.display.setFullScreenMode(true);
			this.display.showScreen(this);
		}
	}

	/**
	 * Static accessors give package classes, such as the helper threads, access to one browser's
	 * private state.
	 */
	static void refresh(final FileBrowser fileBrowser) {
		fileBrowser.refreshList();
	}

	static String getCurrentPath(final FileBrowser fileBrowser) {
		return fileBrowser.currentPath;
	}

	static String getCopiedUrl(final FileBrowser fileBrowser) {
		return fileBrowser.copiedUrl;
	}

	static MenuCommand getNewFileCommand(final FileBrowser fileBrowser) {
		return fileBrowser.newFileCommand;
	}

	static FileBrowser getSelf(final FileBrowser fileBrowser) {
		return fileBrowser.self;
	}

	static App getDisplay(final FileBrowser fileBrowser) {
		return fileBrowser.display;
	}

	static InputComponent getRenameField(final FileBrowser fileBrowser) {
		return fileBrowser.renameField;
	}

	/**
	 * Returns the form it stores, so a caller can assign and use it in one expression.
	 */
	static Form setForm(final FileBrowser fileBrowser, final Form form) {
		return fileBrowser.form = form;
	}

	static Form getForm(final FileBrowser fileBrowser) {
		return fileBrowser.form;
	}

	/**
	 * The browser argument is unused; fields use Calendar's default time zone and translated year,
	 * month and day markers.
	 */
	static String formatDate(final FileBrowser fileBrowser, final long time) {
		final Calendar calendar;
		(calendar = Calendar.getInstance()).setTime(new Date(time));
		final StringBuffer sb;
		(sb = new StringBuffer()).append(calendar.get(Calendar.YEAR));
		sb.append(Strings.translate("FileBrowser.year"));
		// Calendar months are zero-based
		sb.append(calendar.get(Calendar.MONTH) + 1);
		sb.append(Strings.translate("FileBrowser.month"));
		sb.append(calendar.get(Calendar.DAY_OF_MONTH));
		sb.append(Strings.translate("FileBrowser.day"));
		// Numbers are not zero-padded, so 9:05:03 comes out as "9:5:3".
		sb.append(calendar.get(Calendar.HOUR_OF_DAY));
		sb.append(':');
		sb.append(calendar.get(Calendar.MINUTE));
		sb.append(':');
		sb.append(calendar.get(Calendar.SECOND));
		return sb.toString();
	}

	static MenuCommand getOkCommand(final FileBrowser fileBrowser) {
		return fileBrowser.okCommand;
	}

	static TextBox getNewNameBox(final FileBrowser fileBrowser) {
		return fileBrowser.newNameBox;
	}

	static {
		FileBrowser.DIR_TYPE = 1;
		FileBrowser.FILE_TYPE = 2;
	}
}
