/*
 * Builds and shows the forms for adding a bookmark, editing a bookmark, adding a folder, renaming
 * a folder and moving an entry to another folder, then carries out the chosen save through
 * BookmarkScreen's static methods. Each show method replaces bookmarkForm with a new Menu, records
 * the screen it was opened from in previousScreen, creates a fresh save command and refills the
 * shared input fields. commandAction works out which form is active by comparing the pressed
 * command by reference against those fields. Values the save needs, such as record id, folder and
 * old name, travel from the show method to the save inside extra input components added to the
 * form. A successful save repaints the list, closes the form through closeForm and refreshes the
 * bookmark tab.
 */
package gr.talretix.main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

import unnamed.ActionListener;
import unnamed.App;
import unnamed.Browser;
import unnamed.AppState;
import unnamed.BookmarkRecord;
import unnamed.Container;
import unnamed.InputTextEditor;
import unnamed.InputComponent;
import unnamed.ItemListener;
import unnamed.LabelItem;
import unnamed.BoxLayout;
import unnamed.Log;
import unnamed.Menu;
import unnamed.MenuCommand;
import unnamed.Navigator;
import unnamed.ChannelElement;
import unnamed.NavigationHistory;
import unnamed.SharedContainer;
import unnamed.Strings;
import unnamed.UiComponent;

public final class BookmarkEditor implements ItemListener, ActionListener
{
  /**
   * Receives every command that commandAction does not handle itself, at its last line.
   */
  private Browser browser;

  private App canvas;

  private InputComponent titleField;

  /**
   * Name the record had when the edit form opened; an update may keep a title equal to it without
   * tripping the duplicate check.
   */
  private InputComponent oldNameField;

  private InputComponent urlField;

  /**
   * Record id as decimal text, turned back into an int with Integer.parseInt when the update or
   * move is saved.
   */
  private InputComponent indexField;

  /**
   * In the add-bookmark and move forms this is the pickable destination folder; in the other forms
   * it only carries the folder the record lives in.
   */
  private InputComponent dirField;

  /**
   * Only set by the move form; holds the source folder, which is the list repainted after the
   * move.
   */
  private InputComponent dirNameField;

  /**
   * One instance shared by every form; it always closes the current form through closeForm.
   */
  private Command backCommand =
      new Command(Strings.translate("BookmarkUI.back"), Command.BACK, 1);

  /**
   * Created each time the folder picker opens; it dismisses the popup without changing the folder
   * field.
   */
  private Command cancelCommand;

  private Command saveBookmarkCommand;

  private Command updateBookmarkCommand;

  private Command saveDirCommand;

  private Command updateDirCommand;

  private Command moveCommand;

  private Menu bookmarkForm = null;

  private Command pickDirCommand = null;

  /**
   * Popup listing folders; keyReleased closes it and sets it back to null once a folder is chosen.
   */
  private Menu dirPickerForm = null;

  /**
   * Folder paths offered by the picker. showAddBookmark fills it with every folder plus the root,
   * and showMoveToDir fills it with a filtered list.
   */
  private Vector directories = new Vector();

  /**
   * Screen that was current when the last form opened; closeForm returns to it and then clears it.
   */
  private UiComponent previousScreen = null;

  /**
   * Takes the shared browser state and the app canvas, and switches the canvas to full screen
   * before any form is built.
   */
  public BookmarkEditor()
  {
    this.browser = AppState.getInstance().getState();
    this.canvas = App.getInstance();
    this.canvas.setFullScreenMode(true);
  }

  public final Menu getBookmarkForm()
  {
    return this.bookmarkForm;
  }

  public final void showAddBookmark(String dir, String title, String url)
  {
    Font f = App.getTheme().getFont("font");
    this.bookmarkForm = new Menu(new Container(new BoxLayout(1)), 1, true);
    this.bookmarkForm.setFixed(true);
    this.bookmarkForm.setFixed(true);
    this.bookmarkForm.setTitle(Strings.translate("BookmarkUI.addBookmark"));

    // Captured before showScreen at the end of the method, so it refers to the screen beneath this
    // form rather than the form itself.
    this.previousScreen = App.getInstance().getCurrentScreen();

    this.saveBookmarkCommand =
        new Command(Strings.translate("BookmarkUI.save"), Command.SCREEN, 1);

    MenuCommand titleBrowse = new MenuCommand("");

    MenuCommand urlBrowse = new MenuCommand("");

    this.bookmarkForm.setLeftCommand(this.saveBookmarkCommand);
    this.bookmarkForm.setRightCommand(this.backCommand);
    this.bookmarkForm.setListener(this);

    this.directories = BookmarkScreen.listDirectories();
    // The root "/" is appended after listing, so it is always offered. Because the picker walks
    // the list backwards, the root appears first.
    this.directories.addElement("/");

    this.titleField = new InputComponent((byte) 1);
    this.titleField.setPreferredSize(this.canvas.getWidth(), f.getHeight() + 7);
    this.titleField.setText(title);
    // The empty-label MenuCommand makes pressing the field open a full-screen text editor through
    // the MenuCommand branch of commandAction.
    this.titleField.setPrimaryCommand(titleBrowse);
    this.titleField.setListener(this);

    this.urlField = new InputComponent((byte) 1);
    this.urlField.setPreferredSize(this.canvas.getWidth(), f.getHeight() + 7);

    if (url.equals("")) {
      url = "http://";
    }

    this.urlField.setText(url);
    this.urlField.setPrimaryCommand(urlBrowse);
    this.urlField.setListener(this);

    this.pickDirCommand =
        new Command(Strings.translate("BookmarkUI.save"), Command.SCREEN, 1);

    // Starts with the folder the caller passed; pressing it fires pickDirCommand, which opens
    // showDirPicker over the directories list.
    this.dirField = new InputComponent((byte) 8);
    this.dirField.setFlags(36);
    this.dirField.setChecked(true);
    this.dirField.setFocusable(true);
    this.dirField.setFieldName("form");
    this.dirField.setText(dir);
    this.dirField.setDefaultText(dir);
    this.dirField.setHint(dir);

    this.dirField.setWidthLimit(this.bookmarkForm.getWidth());
    this.dirField.setPreferredSize(this.canvas.getWidth(),
        f.getHeight() + 7);
    this.dirField.setPrimaryCommand(this.pickDirCommand);
    this.dirField.setListener(this);

    this.bookmarkForm.container.clear();
    this.bookmarkForm.container.add(new LabelItem(Strings.translate("BookmarkUI.title")));
    this.bookmarkForm.container.add(this.titleField);
    this.bookmarkForm.container.add(new LabelItem(Strings.translate("BookmarkUI.url")));
    this.bookmarkForm.container.add(this.urlField);
    this.bookmarkForm.container.add(new LabelItem(Strings.translate("BookmarkUI.dir")));
    this.bookmarkForm.container.add(this.dirField);
    this.bookmarkForm.container.add(new LabelItem(""));

    this.canvas.showScreen(this.bookmarkForm);
  }

  /**
   * Unlike the add form, the folder cannot be changed here. Id, folder and original name are kept
   * in extra fields for the update branch of commandAction.
   */
  public final void showEditBookmark(BookmarkRecord bookmark, String dir)
  {
    Font f = App.getTheme().getFont("font");
    this.bookmarkForm = new Menu(new Container(new BoxLayout(1)), 1, true);
    this.bookmarkForm.setFixed(true);
    this.bookmarkForm.setFixed(true);
    this.bookmarkForm.setTitle(Strings.translate("BookmarkUI.editBookmark"));

    this.previousScreen = App.getInstance().getCurrentScreen();

    this.updateBookmarkCommand =
        new Command(Strings.translate("BookmarkUI.save"), Command.SCREEN, 1);

    MenuCommand titleBrowse = new MenuCommand("");

    MenuCommand urlBrowse = new MenuCommand("");

    this.bookmarkForm.setLeftCommand(this.updateBookmarkCommand);
    this.bookmarkForm.setRightCommand(this.backCommand);
    this.bookmarkForm.setListener(this);

    this.titleField = new InputComponent((byte) 1);
    this.titleField.setPreferredSize(this.canvas.getWidth(), f.getHeight() + 7);
    this.titleField.setText(bookmark.getName());
    this.titleField.setPrimaryCommand(titleBrowse);
    this.titleField.setListener(this);

    this.urlField = new InputComponent((byte) 1);
    this.urlField.setPreferredSize(this.canvas.getWidth(), f.getHeight() + 7);
    this.urlField.setText(bookmark.getUrl());
    this.urlField.setPrimaryCommand(urlBrowse);
    this.urlField.setListener(this);

    // Id, folder and old name are stored as text in input components added to the form, and read
    // back with getText when the update is saved.
    this.indexField = new InputComponent((byte) 9);
    this.indexField.setText(Integer.toString(bookmark.getId()));

    this.dirField = new InputComponent((byte) 9);
    this.dirField.setText(dir);

    this.oldNameField = new InputComponent((byte) 9);
    this.oldNameField.setText(bookmark.getName());

    this.bookmarkForm.container.clear();
    this.bookmarkForm.container.add(new LabelItem(Strings.translate("BookmarkUI.title")));
    this.bookmarkForm.container.add(this.titleField);
    this.bookmarkForm.container.add(new LabelItem(Strings.translate("BookmarkUI.url")));
    this.bookmarkForm.container.add(this.urlField);
    this.bookmarkForm.container.add(this.indexField);
    this.bookmarkForm.container.add(this.dirField);
    this.bookmarkForm.container.add(this.oldNameField);
    this.bookmarkForm.container.add(new LabelItem(""));

    this.canvas.showScreen(this.bookmarkForm);
  }

  /**
   * The new folder is created inside dir. No picker is offered, so the save only checks the title
   * and whether a folder of that name already exists there.
   */
  public final void showAddDir(String dir)
  {
    Font f = App.getTheme().getFont("font");
    this.bookmarkForm = new Menu(new Container(new BoxLayout(1)), 1, true);
    this.bookmarkForm.setFixed(true);
    this.bookmarkForm.setFixed(true);
    this.bookmarkForm.setTitle(Strings.translate("BookmarkUI.addDir"));

    this.previousScreen = App.getInstance().getCurrentScreen();

    this.saveDirCommand =
        new Command(Strings.translate("BookmarkUI.save"), Command.SCREEN, 1);

    MenuCommand titleBrowse = new MenuCommand("");

    this.bookmarkForm.setLeftCommand(this.saveDirCommand);
    this.bookmarkForm.setRightCommand(this.backCommand);
    this.bookmarkForm.setListener(this);

    this.titleField = new InputComponent((byte) 1);
    this.titleField.setPreferredSize(this.canvas.getWidth(), f.getHeight() + 7);
    this.titleField.setText("");
    this.titleField.setPrimaryCommand(titleBrowse);
    this.titleField.setListener(this);

    this.dirField = new InputComponent((byte) 9);
    this.dirField.setText(dir);

    this.bookmarkForm.container.clear();
    this.bookmarkForm.container.add(new LabelItem(Strings.translate("BookmarkUI.addDir")));
    this.bookmarkForm.container.add(this.titleField);
    this.bookmarkForm.container.add(this.dirField);
    this.bookmarkForm.container.add(new LabelItem(""));

    this.canvas.showScreen(this.bookmarkForm);
  }

  /**
   * Keeps the folder's id and current name so that the save can skip the rename when the title is
   * unchanged.
   */
  public final void showEditDir(BookmarkRecord dirRecord, String dir)
  {
    Font f = App.getTheme().getFont("font");
    this.bookmarkForm = new Menu(new Container(new BoxLayout(1)), 1, true);
    this.bookmarkForm.setFixed(true);
    this.bookmarkForm.setFixed(true);
    this.bookmarkForm.setTitle(Strings.translate("BookmarkUI.editDir"));

    this.previousScreen = App.getInstance().getCurrentScreen();

    this.updateDirCommand =
        new Command(Strings.translate("BookmarkUI.save"), Command.SCREEN, 1);

    MenuCommand titleBrowse = new MenuCommand("");

    this.bookmarkForm.setLeftCommand(this.updateDirCommand);
    this.bookmarkForm.setRightCommand(this.backCommand);
    this.bookmarkForm.setListener(this);

    this.titleField = new InputComponent((byte) 1);
    this.titleField.setPreferredSize(this.canvas.getWidth(), f.getHeight() + 7);
    this.titleField.setText(dirRecord.getName());
    this.titleField.setPrimaryCommand(titleBrowse);
    this.titleField.setListener(this);

    this.indexField = new InputComponent((byte) 9);
    this.indexField.setText(Integer.toString(dirRecord.getId()));

    this.dirField = new InputComponent((byte) 9);
    this.dirField.setText(dir);

    this.oldNameField = new InputComponent((byte) 9);
    this.oldNameField.setText(dirRecord.getName());

    this.bookmarkForm.container.clear();
    this.bookmarkForm.container.add(new LabelItem(Strings.translate("BookmarkUI.editDir")));
    this.bookmarkForm.container.add(this.titleField);
    this.bookmarkForm.container.add(this.indexField);
    this.bookmarkForm.container.add(this.dirField);
    this.bookmarkForm.container.add(this.oldNameField);
    this.bookmarkForm.container.add(new LabelItem(""));

    this.canvas.showScreen(this.bookmarkForm);
  }

  /**
   * Looks up the record at index in dir and offers only destinations it may legally go to, then
   * stores the source folder and id for the move save.
   */
  public final void showMoveToDir(int index, String dir)
  {
    Font f = App.getTheme().getFont("font");
    this.bookmarkForm = new Menu(new Container(new BoxLayout(1)), 1, true);
    this.bookmarkForm.setFixed(true);
    this.bookmarkForm.setFixed(true);
    this.bookmarkForm.setTitle(Strings.translate("BookmarkUI.moveToDir"));

    this.previousScreen = App.getInstance().getCurrentScreen();

    this.moveCommand =
        new Command(Strings.translate("BookmarkUI.save"), Command.SCREEN, 1);

    // Every listed folder plus the root, filtered below into newDirs depending on whether the
    // record is a folder (type 2) or a bookmark (type 1).
    Vector dirs = BookmarkScreen.listDirectories();
    BookmarkRecord record = BookmarkScreen.getBookmark(index, dir);
    Vector newDirs = new Vector();

    dirs.addElement("/");

    // a folder can't be moved into itself or one of its subfolders
    if (record.getType() == 2)
    {
      // Example with dir "/a/" and a folder named "b": path is "/a/b/", so "/a/b/" and "/a/b/c/"
      // are dropped by startsWith, "/a/" is dropped as the current folder, and "/" remains.
      String path = dir + record.getName() + "/";

      String s;

      // Walking backwards stores newDirs in reverse order; showDirPicker also walks backwards, so
      // the picker shows them in listing order.
      for (int i = dirs.size() - 1; i >= 0; i--) {
        if (!(s = (String)dirs.elementAt(i)).startsWith(path)) {
          if (!s.equals(dir)) {
            newDirs.addElement(s);
          }
        }
      }
    }
    else if (record.getType() == 1)
    {
      String s;
      for (int i = dirs.size() - 1; i >= 0; i--) {
        if (!(s = (String)dirs.elementAt(i)).equals(dir)) {
          newDirs.addElement(s);
        }
      }
    }
    // A record of any other type leaves newDirs empty, and the picker then has no entries.
    dirs = newDirs;
    this.directories = dirs;

    this.pickDirCommand =
        new Command(Strings.translate("BookmarkUI.save"), Command.SCREEN, 1);

    this.dirField = new InputComponent((byte) 8);
    this.dirField.setFlags(36);
    this.dirField.setChecked(true);
    this.dirField.setFocusable(true);
    this.dirField.setFieldName("form");
    // The field starts empty, so saving before a folder is picked shows the inputDir alert instead
    // of moving anything.
    this.dirField.setText("");
    this.dirField.setDefaultText("");
    this.dirField.setHint("...");

    this.dirField.setWidthLimit(this.bookmarkForm.getWidth());
    this.dirField.setPreferredSize(this.canvas.getWidth(),
        f.getHeight() + 7);
    this.dirField.setPrimaryCommand(this.pickDirCommand);
    this.dirField.setListener(this);

    this.dirNameField = new InputComponent((byte) 9);
    this.dirNameField.setText(dir);
    this.indexField = new InputComponent((byte) 9);
    this.indexField.setText(Integer.toString(record.getId()));

    this.bookmarkForm.container.clear();
    this.bookmarkForm.container.add(new LabelItem(Strings.translate("BookmarkUI.selectDir")));
    this.bookmarkForm.container.add(this.dirField);
    this.bookmarkForm.container.add(this.dirNameField);
    this.bookmarkForm.container.add(new LabelItem(""));

    this.bookmarkForm.setLeftCommand(this.moveCommand);
    this.bookmarkForm.setRightCommand(this.backCommand);
    this.bookmarkForm.setListener(this);

    this.canvas.showScreen(this.bookmarkForm);
  }

  /**
   * Opens a popup just below dirField with one entry per folder in directories. Each entry uses
   * this editor as its key handler, so pressing FIRE on one reaches keyReleased.
   */
  private void showDirPicker()
  {
    Container container = new Container(new BoxLayout(1));

    // Reverse order: the last folder in directories is the first row shown.
    for (int i = this.directories.size() - 1; i >= 0; i--)
    {
      InputComponent comp = new InputComponent((byte) 4);
      comp.setFlags(36);
      comp.setText((String)this.directories.elementAt(i));
      comp.setHint((String)this.directories.elementAt(i));
      comp.setWidth(this.dirField.getWidth());
      comp.setHeight(this.dirField.getHeight());
      comp.setPreferredSize(this.dirField.getWidth(), this.dirField.getHeight());
      // Without this handler keyReleased never hears FIRE on an entry, and the choice could not be
      // copied into dirField.
      comp.setKeyHandler(this);
      container.add(comp);
    }

    this.dirPickerForm = null;
    this.dirPickerForm = new Menu(container, 1, false);

    container.setBgColor(App.getTheme().getColor("bg.alt1.color"));

    this.dirPickerForm.setWrap(true);
    this.dirPickerForm.setVisibleBorder(true);
    this.dirPickerForm.setFixed(true);

    int x = 0;
    int y = 0;

    // absolute position of the field, to place the popup right below it
    for (UiComponent cc = this.dirField; cc != null; cc = cc.getParent())
    {
      x += cc.getX();
      y += cc.getY();
    }

    // The popup is shifted 2 pixels right and made 4 pixels narrower than the field, leaving a
    // 2-pixel inset on each side.
    this.dirPickerForm.setX(x + 2);
    this.dirPickerForm.setY(y + this.dirField.getHeight());

    // at most six rows are shown
    int h;
    // Example: with rows 20 high and 9 folders, 180 exceeds 120, so the height is capped at 120.
    // With no folders the height is 0.
    if ((h = this.dirField.getPreferredSize()[1] * this.directories.size()) > this.dirField.getPreferredSize()[1] * 6)
    {
      h =
        this.dirField.getPreferredSize()[1] * 6;
    }
    int w = this.dirField.getWidth();

    this.dirPickerForm.setPreferredSize(w - 4, h);

    this.cancelCommand =
        new Command(Strings.translate("BookmarkUI.cancel"), Command.CANCEL, 1);

    this.dirPickerForm.setRightCommand(this.cancelCommand);
    this.dirPickerForm.setListener(this);

    App.getInstance().showPopup(this.dirPickerForm, 1);
  }

  /**
   * previousScreen is cast to Menu, so it must be one. goBack runs whether or not a previous
   * screen was recorded.
   */
  private void closeForm()
  {
    if (this.previousScreen != null) {
      Navigator.remove((Menu)this.previousScreen);
      // a list that changed has been shown anew (repaintBookmarkPanel): stay on it
      if (!(this.previousScreen instanceof BookmarkScreen && this.canvas.getCurrentScreen() instanceof BookmarkScreen)) this.canvas.showScreen(this.previousScreen);
      this.previousScreen = null;
    }
    App.getInstance().goBack();
  }

  /**
   * Refreshes only when the tab registered under "bookmark" is the current tab; if no such tab is
   * registered, nothing happens.
   */
  public static void refreshBookmarkPanel()
  {
    Integer index = (Integer)ChannelElement.channelIndexes.get("bookmark");
    int current;
    if (index != null && (current = NavigationHistory.getInstance().getTabIndex()) == index.intValue())
    {
      SharedContainer.instance.refresh(current);
    }
  }

  /**
   * Back and cancel are handled first. Each save branch then validates its fields in order, shows
   * an alert and returns on the first failure, and on success saves, repaints, closes the form and
   * refreshes the tab.
   */
  public final void commandAction(Command c, UiComponent comp)
  {
    Log.debug("Command " + c.getLabel());
    if (c == this.backCommand) {
      closeForm();
      return;
    }
    if (c == this.cancelCommand) {
      this.canvas.dismiss(1);
      return;
    }
    // Only the add-bookmark branch is inside the try; an exception there is printed and control
    // falls through to the checks below.
    try
    {
      if (c == this.saveBookmarkCommand)
      {
        String title = this.titleField.getText();
        String url = this.urlField.getText();
        String dir = this.dirField.getText();

        if (title.trim().equals("")) {
          this.canvas.showAlert(Strings.translate("BookmarkUI.inputTitle"), (byte) 2, (byte) 2, null, this);

          return;
        }
        // A url that is blank or only the prefilled scheme counts as missing.
        if ((url.trim().equals("")) || (url.trim().equals("http://")))
        {
          this.canvas.showAlert(Strings.translate("BookmarkUI.inputUrl"), (byte) 2, (byte) 2, null, this);

          return;
        }
        if (dir.trim().equals("")) {
          this.canvas.showAlert(Strings.translate("BookmarkUI.inputDir"), (byte) 2, (byte) 2, null, this);

          return;
        }
        // A bookmark (type 1) with the same title in the same folder blocks the save.
        if (BookmarkScreen.exists(title, 1, dir)) {
          this.canvas.showAlert(Strings.translate("BookmarkUI.bookmarkExist"), (byte) 2, (byte) 2, null, this);

          return;
        }
        if ((!url.startsWith("http://")) && (!url.startsWith("https://")))
        {
          url = "http://" + url;
        }
        BookmarkScreen.addBookmark(title, url, dir);
        BrowserTest.instance.repaintBookmarkPanel(dir);
        closeForm();
        refreshBookmarkPanel();
        return;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }if (c == this.updateBookmarkCommand)
    {
      String title = this.titleField.getText();
      String url = this.urlField.getText();
      String index = this.indexField.getText();
      String dir = this.dirField.getText();
      String oldName = this.oldNameField.getText();

      if (title.trim().equals("")) {
        this.canvas.showAlert(Strings.translate("BookmarkUI.inputTitle"), (byte) 2, (byte) 2, null, this);

        return;
      }
      if ((url.trim().equals("")) || (url.trim().equals("http://")))
      {
        this.canvas.showAlert(Strings.translate("BookmarkUI.inputUrl"), (byte) 2, (byte) 2, null, this);

        return;
      }
      if (dir.trim().equals("")) {
        this.canvas.showAlert(Strings.translate("BookmarkUI.inputDir"), (byte) 2, (byte) 2, null, this);

        return;
      }
      // A duplicate title is allowed only when it is the record's own unchanged name.
      if ((BookmarkScreen.exists(title, 1, dir)) && (!title.equals(oldName)))
      {
        this.canvas.showAlert(Strings.translate("BookmarkUI.bookmarkExist"), (byte) 2, (byte) 2, null, this);

        return;
      }
      BookmarkScreen.updateBookmark(Integer.parseInt(index), title, url, dir);
      BrowserTest.instance.repaintBookmarkPanel(dir);
      closeForm();
      refreshBookmarkPanel();
      return;
    }
    if (c == this.saveDirCommand) {
      String title = this.titleField.getText();
      String dir = this.dirField.getText();

      if (title.trim().equals("")) {
        this.canvas.showAlert(Strings.translate("BookmarkUI.inputTitle"), (byte) 2, (byte) 2, null, this);

        return;
      }
      // Folders are checked as type 2, so a folder and a bookmark with the same name in one folder
      // do not block each other.
      if (BookmarkScreen.exists(title, 2, dir)) {
        this.canvas.showAlert(Strings.translate("BookmarkUI.dirExist"), (byte) 2, (byte) 2, null, this);

        return;
      }
      BookmarkScreen.addDirectory(title, dir);
      BrowserTest.instance.repaintBookmarkPanel(dir);
      closeForm();
      refreshBookmarkPanel();
      return;
    }
    if (c == this.updateDirCommand) {
      int index = Integer.parseInt(this.indexField.getText());
      String title = this.titleField.getText();
      String dir = this.dirField.getText();
      String oldName = this.oldNameField.getText();

      if (title.trim().equals("")) {
        this.canvas.showAlert(Strings.translate("BookmarkUI.inputTitle"), (byte) 2, (byte) 2, null, this);

        return;
      }
      if ((BookmarkScreen.exists(title, 2, dir)) && (!title.equals(oldName)))
      {
        this.canvas.showAlert(Strings.translate("BookmarkUI.dirExist"), (byte) 2, (byte) 2, null, this);

        return;
      }
      // An unchanged title skips the rename, but the list is still repainted and the form closed.
      if (!title.equals(oldName)) {
        BookmarkScreen.renameDirectory(index, title, dir);
      }
      BrowserTest.instance.repaintBookmarkPanel(dir);
      closeForm();
      refreshBookmarkPanel();
      return;
    }
    if (c == this.moveCommand) {
      int index = Integer.parseInt(this.indexField.getText());
      String prevDir = this.dirNameField.getText();
      String dir;
      if ((dir = this.dirField.getText()).trim().equals("")) {
        this.canvas.showAlert(Strings.translate("BookmarkUI.inputDir"), (byte) 2, (byte) 2, null, this);

        return;
      }
      BookmarkScreen.moveToDirectory(index, prevDir, dir);
      // The source folder is repainted because that is the list the entry has just left.
      BrowserTest.instance.repaintBookmarkPanel(prevDir);
      closeForm();

      refreshBookmarkPanel(); return;
    }
    if (c == this.pickDirCommand) {
      showDirPicker();
    }
    // The title and url fields use empty-label MenuCommands as their primary command; this opens
    // an InputTextEditor on the field that was pressed, which must be an InputComponent.
    if ((c instanceof MenuCommand))
    {
      InputComponent ic = (InputComponent)comp;
      InputTextEditor editor = new InputTextEditor(ic);
      this.canvas.showDisplayable(editor);
      return;
    }
    this.browser.commandAction(c, comp);
  }

  /**
   * Commands from LCDUI displayables are ignored; this editor reacts only to commands on its own
   * components.
   */
  public final void commandAction(Command c, Displayable d)
  {
  }

  public final void keyPressed(int keycode, UiComponent comp)
  {
  }

  /**
   * Only FIRE is handled; other keys on a picker entry leave the folder field and popup unchanged.
   */
  public final void keyReleased(int keycode, UiComponent comp)
  {
    InputComponent item = (InputComponent)comp;

    int action = App.getInstance().getGameAction(keycode);

    // FIRE on a picker entry copies it into the directory field
    if (action == Canvas.FIRE)
    {
      // The chosen path goes into both hint and text, because the move and add saves read the
      // folder with getText.
      this.dirField.setHint(item.getText());
      this.dirField.setText(item.getText());
      this.dirField.setHighlighted(true);

      this.canvas.focus(this.dirField);

      App.getInstance().closePopup(this.dirPickerForm);
      this.dirPickerForm = null;
    }
  }
}
