/*
 * Runs the download manager screen as one shared instance: the constructor builds the full-screen
 * form and records itself as the instance, and showDownloads rebuilds that form from the stored
 * download records, starting one Job per running or paused download. Both commandAction methods
 * dispatch on the identity of the command object, not its label, since several commands share a
 * label. Opening the popup menu captures the focused row in the static currentTask, and the later
 * pause, resume, restart, detail and delete commands act on that row and on the stored record with
 * its id. Changes go to storage through DownloadFileForm, and refreshTasks rebuilds the list on a
 * separate thread.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Listens both to the custom UI components and to the lcdui TextBox and Form it shows, through two
 * commandAction overloads.
 */
public final class DownloadManager implements ActionListener {
  private App display = null;
   
  private MenuCommand menuCommand = new MenuCommand(Strings.translate("DownloadManager.menu"), Command.OK, 1);
  private MenuCommand backCommand = new MenuCommand(Strings.translate("DownloadManager.back"), Command.OK, 1);
  private MenuCommand switchCommand = new MenuCommand(Strings.translate("DownloadManager.windowSwitch"), Command.OK, 1);
  /**
   * The popup entries from here on have empty labels; their visible text is passed to addItem when
   * the menu is built.
   */
  private MenuCommand pauseCommand = new MenuCommand("", Command.OK, 1);
  private MenuCommand resumeCommand = new MenuCommand("", Command.OK, 1);
  private MenuCommand restartCommand = new MenuCommand("", Command.OK, 1);
  private MenuCommand newCommand = new MenuCommand("", Command.OK, 1);
  private MenuCommand fileBrowserCommand = new MenuCommand("", Command.OK, 1);

  /**
   * cancelCommand closes the detail Form and cancelUrlCommand the URL TextBox; both are handled by
   * the Displayable overload.
   */
  private MenuCommand cancelCommand =new MenuCommand(Strings.translate("DownloadManager.cancel"), Command.CANCEL, 1);
  private MenuCommand deleteCommand = new MenuCommand("", Command.OK, 1);

  private MenuCommand returnCommand = new MenuCommand(Strings.translate("DownloadManager.back"), Command.OK, 1);
  private MenuCommand toggleCommand = new MenuCommand("", Command.OK, 1);
  private MenuCommand confirmDeleteCommand = new MenuCommand(Strings.translate("DownloadManager.confirm"), Command.OK, 1);

  private MenuCommand confirmUrlCommand = new MenuCommand(Strings.translate("DownloadManager.confirm"), Command.OK, 1);
  private MenuCommand cancelUrlCommand = new MenuCommand(Strings.translate("DownloadManager.cancel"), Command.CANCEL, 1);
  private MenuCommand detailCommand = new MenuCommand("", Command.OK, 1);
  private MenuCommand exitCommand = new MenuCommand("", Command.OK, 1);

  /**
   * Static, so it keeps the row that had focus when the menu was last opened; it is null when no
   * TaskRow had focus.
   */
  private static TaskRow currentTask = null;
  private PopupMenu mainMenu = null;
  private PopupMenu downloadMenu = null;
  private Image downloadingIcon = null;
  private Image downloadedIcon = null;
  /**
   * Jobs started by the last showDownloads call, one per downloading or paused record; pauseTask
   * and resumeTask find them here by record id.
   */
  Vector jobs = new Vector();
  /**
   * Checkbox of the most recent delete form; confirmDeleteCommand reads its checked state.
   */
  private InputComponent deleteOption = null;
  private static AppForm mainScreen = null;
  private static DownloadManager instance = null;
  private TextBox urlBox = null;
  /**
   * Screen shown before the manager was first opened; back and exit return to it.
   */
  private UiComponent previousScreen = null;

  // opens the console
  private MenuCommand debugCmd;

  /**
   * Builds and pushes the main form and also sets instance, so a direct call replaces the instance
   * getInstance returns.
   */
  public DownloadManager()
  {
    debugCmd = new MenuCommand(Strings.translate("Console"),
      Command.OK, 1);

    mainScreen = new AppForm();
    mainScreen.setTitle(Strings.translate("DownloadManager.downloadManager"));
    display = App.getInstance();
    display.setFullScreenMode(true);
    mainScreen.setFixed(true);
    Navigator.push(mainScreen);
    mainScreen.relayout();
    instance = this;
  }

  /**
   * Creates the shared manager on the first call and returns the same one afterwards.
   */
  public static DownloadManager getInstance()
  {
    if (instance == null)
    {
      instance = new DownloadManager();
    }
    return instance;
  }

  public static AppForm getMainScreen()
  {
    return mainScreen;
  }

  /**
   * Hands the rebuild to a new DownloadListRefreshThread, so the caller returns at once.
   */
  public final void refreshTasks()
  {
    DownloadListRefreshThread refreshTaskThread = new DownloadListRefreshThread(this);
    refreshTaskThread.start();
  }

  public final void showDownloads()
  {
    // Set only on the first call, so later rebuilds, made while the manager itself is showing,
    // keep the screen to return to.
    if (previousScreen == null)
    {
      previousScreen = display.getCurrentScreen();
    }
    mainScreen.container.clear();
    // the jobs of the list shown so far stop; the new list makes one job per running download
    for (int i = 0; i < jobs.size(); i++)
    {
      ((Job) jobs.elementAt(i)).cancelled = true;
    }
    jobs.removeAllElements();
    Vector records = null;
    StoredRecord record = null;
    try
    {
      // If either image fails to load, the exception is ignored and the field keeps its previous
      // value, null on the first call.
      downloadingIcon = Image.createImage("/downloading.jpg");
      downloadedIcon = Image.createImage("/downloaded.jpg");
    }
    catch (IOException e)
    {
    }

    // The list has two sections, each headed by an icon label: running and paused downloads first,
    // then finished ones.
    mainScreen.container.add(new LabelItem(downloadingIcon));

    records = DownloadFileForm.loadDownloads();

    // First pass: only DOWNLOADING and PAUSED records get a Job; paused ones leave the cancelled
    // flag as the Job constructor set it.
    for (int i = 0; i < records.size(); i++)
    {
      record = (StoredRecord) records.elementAt(i);
      if (record.getStatus() == StoredRecord.DOWNLOADING ||
          record.getStatus() == StoredRecord.PAUSED)
      {
        Job job = new Job(record.getId(), record.getUrl(), record.getFolder());
        if (record.getStatus() == StoredRecord.DOWNLOADING)
        {
          job.cancelled = false;
        }

        job.row.setPreferredSize(display.getWidth(), 30);
        job.row.setPrimaryCommand(new MenuCommand("", Command.OK, 1));
        job.row.setListener(this);
        job.row.setStatus(record.getStatus());
        // started only now, so that run() sees the flag and the row status set above
        job.start();
        // accumulate all of the jobs.
        jobs.addElement(job);
        // Each job row is wrapped in a one-cell grid container whose height follows the row's
        // preferred height of 30.
        Container container = new Container(new GridLayout(1, 1, 5, 5, App.getInstance().getWidth(),
          App.getInstance().getHeight()));
        container.add(job.row);
        container.setPreferredSize(App.getInstance().getWidth(), job.row.getPreferredSize()[1]);
        mainScreen.container.add(container);
      }
    }

    mainScreen.container.add(new LabelItem(downloadedIcon));

    // Second pass: FINISHED and TYPE_4 records get a plain TaskRow of height 27 with no Job behind
    // it.
    for (int i = 0; i < records.size(); i++)
    {
      record = (StoredRecord) records.elementAt(i);
      if (record.getStatus() == StoredRecord.FINISHED ||
          record.getStatus() == StoredRecord.TYPE_4)
      {
        TaskRow row = new TaskRow(record.getId());
        row.setStatus(record.getStatus());
        row.setPreferredSize(display.getWidth(), 27);
        row.setPrimaryCommand(new MenuCommand("", Command.OK, 1));
        row.setListener(this);
        mainScreen.container.add(row);
      }
    }

    mainScreen.container.add(new LabelItem(""));

    // Layout runs once after all rows are added; soft keys and the listener are set before the
    // form is shown.
    mainScreen.relayout();
    mainScreen.setLeftCommand(menuCommand);
    mainScreen.setRightCommand(backCommand);
    mainScreen.setListener(this);
    display.showScreen(mainScreen);
  }

  /**
   * Acts only if the stored record, not the row, is still DOWNLOADING; it saves PAUSED and flags
   * every job with the same record id, not just the first.
   */
  private void pauseTask()
  {
    if (currentTask instanceof TaskRow)
    {
      StoredRecord record = DownloadFileForm.loadRecord(currentTask.getId());
      if (record.getStatus() == StoredRecord.DOWNLOADING)
      {
        currentTask.setStatus(StoredRecord.PAUSED);

        record.setStatus(StoredRecord.PAUSED);
        DownloadFileForm.updateDownload(currentTask.getId(), record);

        for (int i = 0; i < jobs.size(); i++)
        {
          Job job = (Job) jobs.elementAt(i);
          if (job.getRecordId() == currentTask.getId())
          {
            job.cancelled = true;
          }
        }
      }
    }
  }

  /**
   * Counterpart of pauseTask for PAUSED records: saves DOWNLOADING, clears the first matching
   * job's flag and hands that job to a ResumeThread.
   */
  private void resumeTask()
  {
    if (currentTask instanceof TaskRow)
    {
      StoredRecord record = DownloadFileForm.loadRecord(currentTask.getId());
      if (record.getStatus() == StoredRecord.PAUSED)
      {
        currentTask.setStatus(StoredRecord.DOWNLOADING);
        record.setStatus(StoredRecord.DOWNLOADING);
        DownloadFileForm.updateDownload(currentTask.getId(), record);

        for (int i = 0; i < jobs.size(); i++)
        {
          Job job = (Job) jobs.elementAt(i);
          if (job.getRecordId() == currentTask.getId())
          {
            job.cancelled = false;
            ResumeThread resumeThread = new ResumeThread(this, job);
            resumeThread.start();
            // the job it starts is listed after this one, with the same id
            break;
          }
        }
      }
    }
  }

  /**
   * Handles soft keys, popup entries and the delete checkbox of the custom UI; every branch
   * returns, so at most one runs.
   */
  @Override
  public final void commandAction(Command command, UiComponent component)
  {
    Log.debug("Command " + command.getLabel());

    // popup menu entry
    if (command == menuCommand)
    {
      // Both menus are rebuilt on every open; downloadMenu gets mainMenu as its parent and is
      // added to it as a submenu.
      mainMenu = new PopupMenu(null);
      downloadMenu = new PopupMenu(mainMenu);

      mainMenu.addSubMenu(Strings.translate("DownloadManager.downloadManager"), downloadMenu);
      mainMenu.addItem(Strings.translate("DownloadManager.delete"), deleteCommand, this);
      mainMenu.addItem(Strings.translate("DownloadManager.fileBrowser"), fileBrowserCommand, this);
      mainMenu.addItem(Strings.translate("DownloadManager.detail"), detailCommand, this);
      mainMenu.addItem(Strings.translate("DownloadManager.exit"), exitCommand, this);
      mainMenu.addItem(Strings.translate("Console"), debugCmd, this);

      downloadMenu.addItem(Strings.translate("DownloadManager.pause"), pauseCommand, this);
      downloadMenu.addItem(Strings.translate("DownloadManager.continue"), resumeCommand, this);
      downloadMenu.addItem(Strings.translate("DownloadManager.restart"), restartCommand, this);
      downloadMenu.addItem(Strings.translate("DownloadManager.new"), newCommand, this);

      // currentTask is reset and then taken from the focused component, so the row commands below
      // do nothing to a row if focus was not on a TaskRow.
      currentTask = null;
      UiComponent ui = display.getFocused();
      if (ui instanceof TaskRow)
      {
        currentTask = (TaskRow) ui;
      }

      display.showPopup(mainMenu, 2);
      if (currentTask != null)
      {
        currentTask.setHighlighted(true);
      }
      int keyCode = App.getInstance().getKeyCode(Canvas.DOWN);
      App.getInstance().keyReleased(keyCode);
      return;
    }

    // back
    if (command == backCommand)
    {
      if (previousScreen != null)
      {
        display.showScreen(previousScreen);
      }
      return;
    }

    // debugCmd is only added to mainMenu, so mainMenu exists when this runs; the menu is closed
    // before the console screen is shown.
    if (command == debugCmd)
    {
      mainMenu.commandAction(mainMenu.closeCommand, mainMenu);
      new gr.talretix.main.ConsoleScreen().show();
      return;
    }

    // window switch
    if (command == switchCommand)
    {
      return;
    }

    // pause task entry
    if (command == pauseCommand)
    {
      // The submenu is closed after the action, for pause and resume alike.
      pauseTask();
      downloadMenu.commandAction(downloadMenu.closeCommand, downloadMenu);
      return;
    }

    // resume task entry
    if (command == resumeCommand)
    {
      resumeTask();
      downloadMenu.commandAction(downloadMenu.closeCommand, downloadMenu);
      return;
    }

    // restart task entry
    if (command == restartCommand)
    {
      // Restart deletes the local file, ignoring any error, then replaces the record with a new
      // one under the next id, with size and downloaded both 0 and status DOWNLOADING.
      if (currentTask instanceof TaskRow)
      {
        StoredRecord record = DownloadFileForm.loadRecord(currentTask.getId());
        // delete local file
        FileConnection fconn = null;
        try
        {
          fconn = (FileConnection) Connector.open(record.getFolder() + record.getTitle());
          System.out.println(record.getFolder() + record.getTitle());
          if (fconn.exists())
          {
            fconn.delete();
          }
          fconn.close();
        }
        catch (Exception e)
        {
        }

        // delete task and add it again.
        DownloadFileForm.deleteDownload(currentTask.getId());
        DownloadFileForm.addDownload(DownloadFileForm.nextRecordId(), record.getTitle(), record.getFolder(),
          record.getUrl(), 0, 0, StoredRecord.DOWNLOADING);
      }

      // Called even when no row was selected, in which case it only rebuilds the list.
      refreshTasks();
      downloadMenu.commandAction(downloadMenu.closeCommand, downloadMenu);
      return;
    }

    // add new task
    if (command == newCommand)
    {
      // The text box holds at most 100 characters and starts with a default URL.
      urlBox = new TextBox(Strings.translate("DownloadManager.newDownload"),
        "http://files.example/pack/browser.jar", 100,
        TextField.ANY);
      urlBox.addCommand(confirmUrlCommand);
      urlBox.addCommand(cancelUrlCommand);
      urlBox.setCommandListener(this);
      display.showDisplayable(urlBox);
      downloadMenu.commandAction(downloadMenu.closeCommand, downloadMenu);
      return;
    }

    // file browser
    if (command == fileBrowserCommand)
    {
      // The file browser is opened on its own thread while the menu is closed right away.
      OpenFileBrowserThread startThread = new OpenFileBrowserThread(this);
      startThread.start();
      mainMenu.commandAction(mainMenu.closeCommand, mainMenu);
      return;
    }

    // detail
    if (command == detailCommand)
    {
      if (currentTask instanceof TaskRow)
      {
        StoredRecord record = DownloadFileForm.loadRecord(currentTask.getId());
        Form fileDetailForm = new Form(Strings.translate("DownloadManager.detail"));
        fileDetailForm.append(new TextField(Strings.translate("DownloadManager.url"), record.getUrl(), 100,
          TextField.ANY));
        fileDetailForm.append(new TextField(Strings.translate("DownloadManager.savePath"), record.getFolder() +
          record.getTitle(), 100, TextField.ANY));
        // Sizes show in whole kilobytes by integer division, e.g. 1500 bytes shows as 1K.
        fileDetailForm.append(new TextField(Strings.translate("DownloadManager.fileSize"), String.valueOf(record
          .getSize() / 1024) +
          "K", 100, TextField.ANY));
        fileDetailForm.append(new TextField(Strings.translate("DownloadManager.downloadSize"), String.valueOf(record
          .getDownloaded() / 1024) +
          "K", 100, TextField.ANY));
        // cancelCommand is handled by the Displayable overload, which returns to mainScreen.
        fileDetailForm.addCommand(cancelCommand);
        fileDetailForm.setCommandListener(this);
        display.showDisplayable(fileDetailForm);
      }
      mainMenu.commandAction(mainMenu.closeCommand, mainMenu);
      return;
    }

    // delete task.
    if (command == deleteCommand)
    {
      if (currentTask instanceof TaskRow)
      {
        // The form only asks whether to delete the local file too; nothing is deleted until
        // confirmDeleteCommand.
        AppForm deleteForm = new AppForm();
        deleteForm.setTitle(Strings.translate("DownloadManager.delete"));
        // Starts unchecked with the text "false"; toggleCommand keeps the text and checked state
        // in step.
        deleteOption = new InputComponent((byte) 3);
        deleteOption.setDefaultText("");
        deleteOption.setChecked(false);
        deleteOption.setWidthLimit(deleteForm.getWidth());
        int[] size = deleteOption.getSizeHint();
        deleteOption.setPreferredSize(size[0], size[1]);
        deleteOption.setText("false");
        deleteOption.setPrimaryCommand(toggleCommand);
        deleteOption.setListener(this);
        deleteForm.container.add(new LabelItem(Strings.translate("DownloadManager.deleteSourceFile")));
        deleteForm.container.add(deleteOption);
        deleteForm.container.add(new LabelItem(""));
        deleteForm.setLeftCommand(confirmDeleteCommand);
        deleteForm.setRightCommand(returnCommand);
        deleteForm.setListener(this);
        deleteForm.setFixed(true);
        display.showScreen(deleteForm);
      }
      mainMenu.commandAction(mainMenu.closeCommand, mainMenu);
      return;
    }

    // toggle the "delete source file" checkbox.
    if (command == toggleCommand)
    {
      InputComponent checkbox = (InputComponent) component;
      // The text is chosen from the old state before the flip: unchecked gives the text "true",
      // then checked becomes true.
      checkbox.setText(checkbox.isChecked() ? "false" : "true");
      checkbox.setChecked(!checkbox.isChecked());
      checkbox.repaintAll();
      return;
    }

    // confirm deletion of the task.
    if (command == confirmDeleteCommand)
    {
      if (currentTask instanceof TaskRow)
      {
        // Uses the checkbox of the latest delete form and the row captured when the menu was
        // opened.
        boolean removeFile = deleteOption.isChecked();
        if (removeFile)
        {
          StoredRecord record = DownloadFileForm.loadRecord(currentTask.getId());
          // delete local file
          FileConnection fconn = null;
          try
          {
            fconn = (FileConnection) Connector.open(record.getFolder() + record.getTitle());
            System.out.println(record.getFolder() + record.getTitle());
            if (fconn.exists())
            {
              fconn.delete();
            }
            fconn.close();
          }
          catch (Exception e)
          {
          }
        }

        // The record is removed whether or not the file deletion worked.
        DownloadFileForm.deleteDownload(currentTask.getId());
        refreshTasks();
      }
      return;
    }

    // exit from task manager.
    if (command == exitCommand)
    {
      // Same as back, but also closes the popup menu.
      if (previousScreen != null)
      {
        display.showScreen(previousScreen);
      }
      mainMenu.commandAction(mainMenu.closeCommand, mainMenu);
      return;
    }

    // return
    if (command == returnCommand)
    {
      // Restores full-screen mode before returning to the list from the delete form.
      display.setFullScreenMode(true);
      display.showScreen(mainScreen);
      return;
    }

  }

  /**
   * Handles commands of the lcdui Form and TextBox, which are shown with showDisplayable rather
   * than as custom screens.
   */
  @Override
  public final void commandAction(Command command, Displayable displayable)
  {
    Log.debug("Command " + command.getLabel());

    // cancel the detail form.
    if (command == cancelCommand)
    {
      // Full-screen mode is set again each time control goes back to mainScreen from an lcdui
      // screen.
      display.setFullScreenMode(true);
      display.showScreen(mainScreen);
      return;
    }

    // confirm to input the url.
    if (command == confirmUrlCommand)
    {
      display.setFullScreenMode(true);
      // The file name is the last "/"-separated part of the entered URL, e.g. a/b/c.jar gives
      // c.jar; DownloadFileForm then takes over with that name and the URL.
      Vector parts = CssTokenizer.split(urlBox.getString(), "/");
      String fileName = (String) parts.lastElement();
      DownloadFileForm form = new DownloadFileForm();
      form.showForm(fileName, urlBox.getString());

      return;
    }

    // cancel the add file form.
    if (command == cancelUrlCommand)
    {
      display.setFullScreenMode(true);
      display.showScreen(mainScreen);
      return;
    }
  }
}
