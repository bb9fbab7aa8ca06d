/*
 * Shows a full-screen form for starting a download and keeps download records in the "download"
 * record store. The constructor creates the form and pushes it to Navigator. showForm must run
 * before any command arrives, because it creates the fields that commandAction reads. On save, the
 * form reads the file name, save path and URL, stores a new record and asks DownloadManager to
 * refresh its tasks. The static store methods each open and close the store on every call, and
 * they print and swallow every failure.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class DownloadFileForm implements ActionListener {

  // Variables

  private App display = null;
  private InputComponent fileNameField = null;
  private InputComponent savePathField = null;
  private InputComponent urlField = null;
  private InputComponent downloadItem = null;
  /**
   * These three commands have empty labels. commandAction tells them apart by reference, so each
   * must stay a distinct object.
   */
  private MenuCommand browseCommand = new MenuCommand("", Command.OK, 1);
  private MenuCommand startCommand = new MenuCommand("", Command.OK, 1);
  private MenuCommand saveCommand = new MenuCommand("", Command.OK, 1);
  private MenuCommand menuCommand = new MenuCommand(Strings.translate("DownloadFile.menu"), Command.OK, 1);
  private MenuCommand cancelCommand = new MenuCommand(Strings.translate("DownloadFile.cancel"), Command.OK, 1);
  /**
   * Set in showForm and used by cancel to return to the screen that was showing before the form.
   */
  private UiComponent previousScreen = null;
  private AppForm form = null;

  /**
   * Creates the download form and registers it with the navigator.
   */
  public DownloadFileForm() {
    form = new AppForm();
    form.setTitle(Strings.translate("DownloadFile.download"));
    this.display = App.getInstance();
    this.display.setFullScreenMode(true);
    this.form.setCompact(true);
    // The form is pushed while still empty; showForm fills it later.
    Navigator.push(form);

    form.repaintAll();
  }

  // The store methods below are synchronized: job threads write progress while the UI thread
  // pauses or deletes, and the emulator's RMS closes a store for every thread that opened it.

  /**
   * Loads all stored download records.
   *
   * @return
   */
  public static synchronized Vector loadDownloads() {
    // Any exception ends the loop, so the caller gets the records read up to that point. The store
    // is still closed in finally. With a null filter and comparator, the RMS enumeration order is
    // undefined.
    Vector downloads = new Vector();
    RecordStore recordstore = null;

    try {
      recordstore = RecordStore.openRecordStore("download", true);
      RecordEnumeration en = recordstore.enumerateRecords(null, null, false);
      while (en.hasNextElement()) {
        byte[] bytes = recordstore.getRecord(en.nextRecordId());
        StoredRecord data = StoredRecord.fromBytes(bytes);
        downloads.addElement(data);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        if (recordstore != null) recordstore.closeRecordStore();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return downloads;
  }

  /**
   * Returns the ID that the next addRecord on this store will receive, or -1 if the store cannot
   * be opened.
   */
  public static synchronized int nextRecordId() {
    int recordID = -1;
    try {
      RecordStore recStore = RecordStore.openRecordStore("download", true);
      recordID = recStore.getNextRecordID();
      recStore.closeRecordStore();

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return recordID;
  }

  /**
   * Returns null when the store or the record cannot be read, for example when the id is unknown.
   */
  public static synchronized StoredRecord loadRecord(int id) {
    StoredRecord data = null;
    try {
      RecordStore recordstore = RecordStore.openRecordStore("download", true);
      byte[] bytes = recordstore.getRecord(id);
      data = StoredRecord.fromBytes(bytes);
      recordstore.closeRecordStore();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return data;
  }

  /**
   * RMS assigns its own ID when the record is added. The stored id agrees with that ID only when
   * it came from nextRecordId and no other record was added in between.
   */
  public static synchronized void addDownload(int id, String filename, String folder, String url, long size, long downloaded, int status) {
    try {
      RecordStore recstore = RecordStore.openRecordStore("download", true);
      StoredRecord record = new StoredRecord(id, filename, folder, url, 0L, 0L, status);
      recstore.addRecord(record.toBytes(), 0, record.toBytes().length);
      recstore.closeRecordStore();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Deleting an unknown id throws inside the try, so the failure is only printed.
   */
  public static synchronized void deleteDownload(int id) {
    try {
      RecordStore recordstore = RecordStore.openRecordStore("download", true);
      recordstore.deleteRecord(id);
      recordstore.closeRecordStore();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * setRecord replaces the whole stored byte array for that id with the new serialized record.
   */
  public static synchronized void updateDownload(int id, StoredRecord record) {
    try {
      RecordStore recordstore = RecordStore.openRecordStore("download", true);
      recordstore.setRecord(id, record.toBytes(), 0, record.toBytes().length);
      recordstore.closeRecordStore();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Builds and shows the form for a new download.
   *
   * @param filename
   * @param url
   */
  public final void showForm(String filename, String url) {

    // Captured before the form is shown, so cancel can return to the caller's screen.
    previousScreen = display.getCurrentScreen();

    form.setTitle(Strings.translate("DownloadFile.download"));
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    fileNameField = new InputComponent((byte) 8);
    fileNameField.setFont(font);
    fileNameField.setPreferredSize(display.getWidth(), font.getHeight());
    // The file name serves as both the initial text and the hint.
    fileNameField.setText(filename);
    fileNameField.setHint(filename);
    // Selecting this field opens a text editor on it; see the browseCommand branch in
    // commandAction.
    fileNameField.setPrimaryCommand(browseCommand);
    fileNameField.setListener(this);

    savePathField = new InputComponent((byte) 8);
    savePathField.setFont(font);
    savePathField.setPreferredSize(display.getWidth(), font.getHeight());
    savePathField.setHint("...");
    savePathField.setText("");
    // Selecting this field starts a PathSelectThread for this form instead of a text editor.
    savePathField.setPrimaryCommand(startCommand);
    savePathField.setListener(this);

    downloadItem = new InputComponent((byte) 5);
    downloadItem.setFont(font);
    downloadItem.setPreferredSize(display.getWidth(), font.getHeight());
    downloadItem.setText(Strings.translate("DownloadFile.download"));
    downloadItem.setPrimaryCommand(saveCommand);
    downloadItem.setListener(this);

    // This field holds the URL that the save branch reads back.
    urlField = new InputComponent((byte) 9);
    urlField.setText(url);

    // Clearing first means that calling showForm again replaces the fields rather than adding a
    // second set.
    form.container.clear();
    form.container.add(new LabelItem(Strings.translate("DownloadFile.fileName")));
    form.container.add(fileNameField);
    form.container.add(new LabelItem(Strings.translate("DownloadFile.savePath")));
    form.container.add(savePathField);
    // The last two arguments are a fifth of the screen width and an eighth of its height, for
    // example 48 and 40 on a 240 by 320 screen.
    Container buttonsContainer = new Container(new GridLayout(1, 1, 5, 5, (App.getInstance().getWidth() / 5), (App.getInstance().getHeight() / 8)));
    buttonsContainer.add(downloadItem);
    form.container.add(buttonsContainer);
    form.container.add(urlField);
    form.container.add(new LabelItem(""));
    form.setRightCommand(cancelCommand);
    form.setListener(this);
    display.showScreen(form);
  }

  /**
   * Commands for plain Displayables are ignored; this form handles them through the UiComponent
   * overload.
   */
  public final void commandAction(Command cmd, Displayable d) {


  }

  public final void commandAction(Command c, UiComponent component) {
    Log.info("Command " + c.getLabel());
    if (c == browseCommand) {

      // The cast holds only because browseCommand is attached to fileNameField alone.
      InputComponent sourceField = (InputComponent) component;
      InputTextEditor editor = new InputTextEditor(sourceField);
      display.showDisplayable(editor);

    } else if (c == startCommand) {

      new PathSelectThread(this).start();

    } else if (c == saveCommand) {
      // A blank or whitespace-only path shows an alert and returns, so no record is stored.
      if (savePathField.getText().trim().equals("")) {
        display.showAlert(Strings.translate("DownloadFile.selectDir"), (byte) 2, (byte) 2, null, this);
        return;
      }
      // Register the new download and refresh the task list.
      String filename = fileNameField.getText();
      String url = urlField.getText();
      String folder = "file://" + "localhost" + savePathField.getText();
      addDownload(nextRecordId(), filename, folder, url, 0, 0, StoredRecord.DOWNLOADING);
      // The refresh happens after the record has been written, so the manager can find the new
      // entry.
      DownloadManager.getInstance().refreshTasks();

    } else if (c == menuCommand) {
      return;
    } else if (c == cancelCommand) {
      // previousScreen is cleared, so a second cancel does nothing.
      if (previousScreen != null) {
        App.getInstance().showScreen(previousScreen);
        previousScreen = null;
        form = null;
      }
    }
  }

  /**
   * Lets code that holds a form instance read or fill its save path field from outside the class.
   */
  static InputComponent getSavePathField(DownloadFileForm downloadForm) {
    return downloadForm.savePathField;
  }
}
