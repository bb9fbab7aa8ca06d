/*
 * Builds the browser's popup command menu and carries out whichever entry the user picks. show()
 * saves the current screen and focus, builds a new tree of PopupMenu objects under a root menu
 * with this object as listener for every item, and displays it. Item selections reach
 * commandAction(Command, UiComponent), which closes the submenu holding the item and then calls
 * navigation, tools, settings or file helpers. The find box, clear-records list and shortcut form
 * send their commands to commandAction(Command, Displayable), which returns to the screen that
 * show() saved, so show() must run first.
 */
package unnamed;

import gr.talretix.main.BrowserTest;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * One instance is passed as listener both to popup items and, through setCommandListener, to LCDUI
 * screens; the UiComponent overload of commandAction handles the first and the Displayable
 * overload the second.
 */
public final class BrowserMenu implements ActionListener
{
    /**
     * Menu item commands are created with empty labels because the visible text comes from the
     * label given to addItem; commandAction tells them apart by object identity, so each must stay
     * a distinct instance.
     */
    private MenuCommand homepageItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand urlItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand bookmarkItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand searchItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand historyItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand helpItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand recommendItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand forwardItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand backItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand refreshItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand addBookmarkItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand shortcutItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand clipboardListItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand callItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand sendMessagesItem = new MenuCommand("", Command.OK, 1);

    private MenuCommand findItem = new MenuCommand("", Command.OK, 1);
    /**
     * Confirm and cancel are attached only to LCDUI screens, so they carry translated labels of
     * their own.
     */
    private MenuCommand confirmCommand = new MenuCommand(Strings.translate("StartMenu.confirm"), Command.OK, 1);
    private MenuCommand cancelCommand = new MenuCommand(Strings.translate("StartMenu.cancel"), Command.CANCEL, 1);
    
    private MenuCommand clipboardItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand clearRecordItem = new MenuCommand("", Command.OK, 1);
    /**
     * Uses the cancel label with BACK type and is shared by the find box and the clear-records
     * list, so its one handler must suit both screens.
     */
    private MenuCommand backCommand = new MenuCommand(Strings.translate("StartMenu.cancel"), Command.BACK, 1);
    private MenuCommand clearCommand = new MenuCommand(Strings.translate("StartMenu.clear"), Command.OK, 1);     
    private MenuCommand pageInfoItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand networkCheckItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand ignoreCommand = new MenuCommand("", Command.OK, 1);

    private MenuCommand fileListItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand downloadsItem = new MenuCommand("", Command.OK, 1);
        
    private MenuCommand systemSettingsItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand shortcutSetItem = new MenuCommand("", Command.OK, 1);
    /**
     * Save and close are the two commands attached to the shortcut-settings form.
     */
    private MenuCommand saveCommand = new MenuCommand(Strings.translate("StartMenu.save"), Command.OK, 1);
    private MenuCommand closeCommand = new MenuCommand(Strings.translate("StartMenu.cancel"), Command.CANCEL, 1);

    private MenuCommand largeFontItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand mediumFontItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand smallFontItem = new MenuCommand("", Command.OK, 1);
    
    private MenuCommand restoreItem = new MenuCommand("", Command.OK, 1);
    
    private MenuCommand defaultThemeItem = new MenuCommand("", Command.OK, 1);
    private MenuCommand nightThemeItem = new MenuCommand("", Command.OK, 1);
    
    private MenuCommand exitItem = new MenuCommand(Strings.translate("StartMenu.exit"), Command.OK, 1);

    /**
     * Menu references are kept in fields so commandAction can close the submenu that owns the
     * chosen item; they are null until show() runs.
     */
    private PopupMenu rootMenu = null;
    private PopupMenu openMenu = null;
    private PopupMenu navigateMenu = null;

    private PopupMenu toolsMenu = null;
    private PopupMenu fileMenu = null;
    private PopupMenu settingsMenu = null;
    private PopupMenu fontSizeMenu = null;
    private PopupMenu phoneMenu = null;
    private PopupMenu themeMenu = null;
   
    /**
     * Fetched again from AppState each time a local page must be loaded, rather than held from
     * construction.
     */
    private Browser browser;
    private App canvas;
    /**
     * Screen that was showing when show() ran; every dialog handler returns to it, and the find
     * and page-info handlers cast it to Menu, so they need it to be one.
     */
    private UiComponent currentScreen = null;
    private Form shortcutForm = null;
    private List clearList = null;
    private TextBox findBox = null;
    /**
     * Holds the item that had focus when the menu opened (pendingItem) and shows the copy menu.
     */
    private ClipboardScreen menuHelper = null;
    
    public BrowserMenu()
    {
        this.canvas = App.getInstance();
        this.menuHelper = new ClipboardScreen();
    }

    /**
     * Rebuilds the whole menu tree on every call, so the menu fields always point at the tree now
     * on screen.
     */
    public final void show() 
    {
        // Captured before the popup replaces anything, so handlers can later return to the page
        // the user was on.
        this.currentScreen = this.canvas.getCurrentScreen();
        App.getTheme().getFont("font");
        
        //rootMenu: all, url, search, forword, back, bookmark, exit
        this.rootMenu = new PopupMenu(null);

        // allMenu is local because no handler needs to close it; only its children are kept in
        // fields.
        PopupMenu allMenu = new PopupMenu(this.rootMenu);
        //allMenu: open, navigate, tools, settings  
        this.openMenu = new PopupMenu(allMenu);
        this.navigateMenu = new PopupMenu(allMenu);
        this.toolsMenu = new PopupMenu(allMenu);
        this.fileMenu = new PopupMenu(allMenu);
        this.settingsMenu = new PopupMenu(allMenu);        
            
        this.themeMenu = new PopupMenu(this.settingsMenu);
        this.fontSizeMenu = new PopupMenu(this.settingsMenu);
        this.phoneMenu = new PopupMenu(this.toolsMenu);

        // Each submenu is created with its parent as constructor argument and is also registered
        // under that parent with a translated label.
        this.rootMenu.addSubMenu(Strings.translate("StartMenu.all"), allMenu);
        
        allMenu.addSubMenu(Strings.translate("StartMenu.open"), this.openMenu);
        allMenu.addSubMenu(Strings.translate("StartMenu.navigate"), this.navigateMenu);
        allMenu.addSubMenu(Strings.translate("StartMenu.tools"), this.toolsMenu);
        allMenu.addSubMenu(Strings.translate("StartMenu.settings"), this.settingsMenu);
        allMenu.addSubMenu(Strings.translate("StartMenu.file"), this.fileMenu);

        this.fileMenu.addItem(Strings.translate("StartMenu.fileList"), this.fileListItem, this);
        this.fileMenu.addItem(Strings.translate("StartMenu.downloads"), this.downloadsItem, this);

        // The root reuses the same command objects that the open and navigate submenus use, so
        // choosing either copy reaches the same branch in commandAction.
        this.rootMenu.addItem(Strings.translate("StartMenu.url"), this.urlItem, this);
        this.rootMenu.addItem(Strings.translate("StartMenu.search"), this.searchItem, this);
        this.rootMenu.addItem(Strings.translate("StartMenu.goForword"), this.forwardItem, this);
        this.rootMenu.addItem(Strings.translate("StartMenu.goBack"), this.backItem, this);
        this.rootMenu.addItem(Strings.translate("StartMenu.bookmark"), this.addBookmarkItem, this);
        this.rootMenu.addItem(Strings.translate("StartMenu.exit"), this.exitItem, this);
               
        // The text appended after each label, such as " 5" or " #1", is shown as part of the item
        // label only; no key handling is attached to it here.
        this.openMenu.addItem(Strings.translate("StartMenu.homepage") + " 5", this.homepageItem, this);
        this.openMenu.addItem(Strings.translate("StartMenu.url") + " #1", this.urlItem, this);
        this.openMenu.addItem(Strings.translate("StartMenu.bookmark") + " #2", this.bookmarkItem, this);
        this.openMenu.addItem(Strings.translate("StartMenu.search") + " #4", this.searchItem, this);
        this.openMenu.addItem(Strings.translate("StartMenu.history"), this.historyItem, this);
        this.openMenu.addItem(Strings.translate("StartMenu.help"), this.helpItem, this);
        this.openMenu.addItem(Strings.translate("StartMenu.recommend"), this.recommendItem, this);
        
        this.navigateMenu.addItem(Strings.translate("StartMenu.goForword") + " 9", this.forwardItem, this);
        this.navigateMenu.addItem(Strings.translate("StartMenu.goBack") + " 7", this.backItem, this);
        this.navigateMenu.addItem(Strings.translate("StartMenu.refresh") + " #5", this.refreshItem, this);
        this.navigateMenu.addItem(Strings.translate("StartMenu.addBookmark") + "#3", this.addBookmarkItem, this);
        this.navigateMenu.addItem(Strings.translate("StartMenu.shortcut") + "#", this.shortcutItem, this);
        
        this.toolsMenu.addSubMenu(Strings.translate("StartMenu.phone"), this.phoneMenu);
        this.toolsMenu.addItem(Strings.translate("StartMenu.clipboard"), this.clipboardItem, this);
        this.toolsMenu.addItem(Strings.translate("StartMenu.clearRecord"), this.clearRecordItem, this);
        this.toolsMenu.addItem(Strings.translate("StartMenu.pageInfo"), this.pageInfoItem, this);
        this.toolsMenu.addItem(Strings.translate("StartMenu.networkCheck"), this.networkCheckItem, this);
        this.toolsMenu.addItem(Strings.translate("StartMenu.find"), this.findItem, this);
        this.toolsMenu.addItem(Strings.translate("StartMenu.copy"), this.clipboardListItem, this);
        
        this.settingsMenu.addItem(Strings.translate("StartMenu.systemSettings"), this.systemSettingsItem, this);
        this.settingsMenu.addSubMenu(Strings.translate("StartMenu.setTheme"), this.themeMenu);
        this.settingsMenu.addSubMenu(Strings.translate("StartMenu.fontSize"), this.fontSizeMenu);
        this.settingsMenu.addItem(Strings.translate("StartMenu.restore"), this.restoreItem, this);
        this.settingsMenu.addItem(Strings.translate("StartMenu.shortcutSet"), this.shortcutSetItem, this);
        
        this.themeMenu.addItem(Strings.translate("StartMenu.defaultTheme"), this.defaultThemeItem, this);
        this.themeMenu.addItem(Strings.translate("StartMenu.nightTheme"), this.nightThemeItem, this);
        
        this.fontSizeMenu.addItem(Strings.translate("StartMenu.large"), this.largeFontItem, this);
        this.fontSizeMenu.addItem(Strings.translate("StartMenu.medium"), this.mediumFontItem, this);
        this.fontSizeMenu.addItem(Strings.translate("StartMenu.small"), this.smallFontItem, this);
        
        this.phoneMenu.addItem(Strings.translate("StartMenu.call"), this.callItem, this);
        this.phoneMenu.addItem(Strings.translate("StartMenu.sendMessages"), this.sendMessagesItem, this);
        
        // The focused item is saved into menuHelper and focus is cleared before the popup opens,
        // so the page item loses focus while the menu is up.
        App app = App.getInstance();
        app.pushFocus();
        this.menuHelper.pendingItem = app.getFocused();
        app.clearFocus();
        
        this.canvas.showPopup(this.rootMenu, 2);
        // The saved item is marked highlighted again after the popup is shown, so it stays visibly
        // selected beneath the menu.
        if (this.menuHelper.pendingItem != null) {
            this.menuHelper.pendingItem.setHighlighted(true);
        }
        
        // Sends the canvas a key release for the key code mapped to the DOWN game action right
        // after the popup is displayed.
        int key = this.canvas.getKeyCode(Canvas.DOWN);
        this.canvas.keyReleased(key);
    }

    /**
     * Builds a numeric field that accepts at most one character, sized to half the canvas width
     * and 20 pixels high.
     */
    private TextField createTextField(final String label)
    {
        final TextField field = new TextField(label, "", 1, TextField.NUMERIC);

        field.setPreferredSize(this.canvas.getWidth() / 2, 20);

        return field;
    } 
    
    /**
     * Any response code above zero counts as reachable and shows a success alert; a non-positive
     * code or any exception during the request falls through to loading the local failure page.
     */
    public final void checkNetwork()
    {
        try {
            HttpConnection httpconn = (HttpConnection) Connector.open("http://3g.cn");
            httpconn.setRequestMethod("GET");
            httpconn.setRequestProperty("User-Agent", "");
            int respCode= httpconn.getResponseCode();
            // The status value itself is not checked, so an error status such as 404 still counts
            // as success here.
            if(respCode > 0){
                this.canvas.showAlert(Strings.translate("StartMenu.connectSuccess"), (byte) 2, (byte) 2, null, this);
                return;
            }
        }catch(Exception e){}
        
        // Reached on failure only, because the success branch returns first.
        try{
            this.browser = AppState.getInstance().getState();
            browser.loadPage(null, "file://connectFailed.html", "GET", null, null, false);            
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes one record store by name and only prints a stack trace on failure, so callers
     * continue with the remaining stores.
     */
    private static void clearRecordStore(String storeName) {
        try {
            // Opening with create set to true makes sure the store exists, so the delete below
            // does not fail on a missing store.
            RecordStore rs = RecordStore.openRecordStore(storeName, true);
            // The store must be closed before MIDP allows it to be deleted.
            rs.closeRecordStore();
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every branch except exit and the final InputComponent case first closes the submenu that
     * lists the item, through that menu's own closeCommand, and only then acts.
     */
    public final void commandAction(final Command command, final UiComponent source) {
        String label = command.getLabel();

        Log.debug(new StringBuffer().append("Command ").append(label).toString());

        // Comparison is by reference, so two commands with equal labels never get mixed up.
        if(command == this.homepageItem) {
            this.openMenu.commandAction(this.openMenu.closeCommand, this.openMenu);
            Navigator.openHomepage();
        } else if(command == this.urlItem) {
            this.openMenu.commandAction(this.openMenu.closeCommand, this.openMenu);
            Navigator.openUrlInput();
        } else if(command == this.bookmarkItem) {
            this.openMenu.commandAction(this.openMenu.closeCommand, this.openMenu);
            Navigator.openBookmarks();
        } else if(command == this.searchItem) {
            this.openMenu.commandAction(this.openMenu.closeCommand, this.openMenu);
            Navigator.openSearch();
        } else if(command == this.historyItem) {
            this.openMenu.commandAction(this.openMenu.closeCommand, this.openMenu);
            // Rows are built before the screen is pushed onto the Navigator stack and shown.
            final gr.talretix.main.HistoryScreen history = new gr.talretix.main.HistoryScreen();
            history.buildRows(true);
            Navigator.push(history);
            history.show();
        } else if(command == this.helpItem) {
            this.openMenu.commandAction(this.openMenu.closeCommand, this.openMenu);
            // Exceptions while loading the help page are swallowed, so a failure leaves the
            // current page showing.
            try{
                this.browser = AppState.getInstance().getState();
                browser.loadPage(null, "file://help.html", "GET", null, null, false); 
            }catch(Exception e){}
        } else if(command == this.recommendItem) {
            this.openMenu.commandAction(this.openMenu.closeCommand, this.openMenu);
            // The recommend entry opens the same SMS form as sendMessagesItem, with an empty
            // recipient and a translated message filled in.
            final PhoneScreen messageScreen = new PhoneScreen();
            messageScreen.showSmsForm("", Strings.translate("StartMenu.recommendMessage"));
            Navigator.push(messageScreen.getSmsScreen());
        } else if(command == this.forwardItem) {
            this.navigateMenu.commandAction(this.navigateMenu.closeCommand, this.navigateMenu);
            Navigator.goForward();
        } else if(command == this.backItem) {
            this.navigateMenu.commandAction(this.navigateMenu.closeCommand, this.navigateMenu);
            Navigator.goBack();
        } else if(command == this.refreshItem) {
            this.navigateMenu.commandAction(this.navigateMenu.closeCommand, this.navigateMenu);
            Navigator.refresh();
        } else if(command == this.addBookmarkItem) {
            this.navigateMenu.commandAction(this.navigateMenu.closeCommand, this.navigateMenu);
            Navigator.addBookmark();
        } else if(command == this.shortcutItem) {
            this.navigateMenu.commandAction(this.navigateMenu.closeCommand, this.navigateMenu);
            Navigator.getInstance().showShortcuts();
        } else if(command == this.clipboardListItem) {
            this.toolsMenu.commandAction(this.toolsMenu.closeCommand, this.toolsMenu);
            this.menuHelper.showCopyMenu();
        } else if(command == this.callItem) {
            this.phoneMenu.commandAction(this.phoneMenu.closeCommand, this.phoneMenu);
            PhoneScreen phoneScreen= new PhoneScreen(); 
            phoneScreen.showDialer();
        } else if(command == this.sendMessagesItem) {
            this.phoneMenu.commandAction(this.phoneMenu.closeCommand, this.phoneMenu);
            final PhoneScreen messageScreen = new PhoneScreen();
            messageScreen.showSmsForm("", "");
            Navigator.push(messageScreen.getSmsScreen());
        } else if (command == this.findItem){
            this.toolsMenu.commandAction(this.toolsMenu.closeCommand, this.toolsMenu);
            // The find box is created once and reused, so its last search text is still there when
            // it opens again.
            if (this.findBox == null) {
                this.findBox = new TextBox(Strings.translate("StartMenu.find"), "", 100, TextField.ANY);

                this.findBox.addCommand(this.backCommand);
                this.findBox.addCommand(this.confirmCommand);

                this.findBox.setCommandListener(this);
            }
            this.canvas.showDisplayable(this.findBox);
        } else if (command == this.clipboardItem) {
            this.toolsMenu.commandAction(this.toolsMenu.closeCommand, this.toolsMenu);
                   
            ClipboardScreen clipboardScreen = new ClipboardScreen();
            clipboardScreen.showDeleteList();
        } else if (command == this.clearRecordItem){
            this.toolsMenu.commandAction(this.toolsMenu.closeCommand, this.toolsMenu);
            // The three rows map to fixed indices used by the clearCommand handler: 0 clipboard, 1
            // visit history, 2 cookies.
            final String[] items = { Strings.translate("StartMenu.clipboard"), 
                                     Strings.translate("StartMenu.visitHistory"),
                                     Strings.translate("StartMenu.cookies") };
            this.clearList= new List(Strings.translate("StartMenu.clearRecord"), Choice.MULTIPLE, items, null);
            // All three rows start selected, so confirming without changes clears everything.
            this.clearList.setSelectedIndex(0, true);
            this.clearList.setSelectedIndex(1, true);
            this.clearList.setSelectedIndex(2, true);
            this.clearList.addCommand(this.clearCommand);
            this.clearList.addCommand(this.backCommand);
            this.clearList.setCommandListener(this);
            this.canvas.showDisplayable(this.clearList);
        } else if (command == this.pageInfoItem){ 
            this.toolsMenu.commandAction(this.toolsMenu.closeCommand, this.toolsMenu);
            // Cast without a check, so this entry needs the screen saved by show() to be a Menu.
            final Menu menu = (Menu) this.currentScreen;
             
            Runtime runtime = Runtime.getRuntime();
            // Integer division by 1048576 gives whole mebibytes; for example 3,500,000 bytes gives
            // 3.
            int total = (int) (runtime.totalMemory() / 1048576);
            int free = (int) (runtime.freeMemory() / 1048576);
            // Subtracting total << 10 << 10 (total times 1048576) leaves the leftover bytes, and
            // dividing by 104858 (about a tenth of a mebibyte) gives one decimal digit; 3,500,000
            // leaves 354,272, which gives 3, so the label reads 3.3M.
            int totalTenths = (int) ((runtime.totalMemory() - (total << 10 << 10)) / 104858);
            int freeTenths = (int) ((runtime.freeMemory() - (free << 10 << 10)) / 104858);

            // The digit is joined without padding, and the first value shown comes from
            // totalMemory, not from total minus free.
            final String usedMemory =  total + "." + totalTenths + "M";
            final String remainingMemory =  free + "." + freeTenths + "M";
            PageInfoScreen pageInfo = new PageInfoScreen(menu.getPageTitle(), menu.getPageUrl(), usedMemory, remainingMemory);
            
            final AppForm infoPanel = pageInfo.getForm();
            Navigator.push(infoPanel);
            this.canvas.showScreen(infoPanel);
        } else if (command == this.networkCheckItem){
            this.toolsMenu.commandAction(this.toolsMenu.closeCommand, this.toolsMenu);
                              
            // Network check and file listing run on new threads that receive this object, instead
            // of inside the command handler.
            new NetworkCheckThread(this).start();
        } else if(command == this.ignoreCommand) {
             
        } else if(command == this.fileListItem) {
            this.fileMenu.commandAction(this.fileMenu.closeCommand, this.fileMenu);
            
            new FileListThread(this).start();
        } else if(command == this.downloadsItem) {
            this.fileMenu.commandAction(this.fileMenu.closeCommand, this.fileMenu);
            // The download list is built on a thread only the first time; after that the screen
            // kept by DownloadManager is shown again.
            if(DownloadManager.getMainScreen() == null){
                new DownloadListThread(this).start();
            }else{
                this.canvas.showScreen(DownloadManager.getMainScreen());
            }
        } else if(command == this.systemSettingsItem) {
            this.settingsMenu.commandAction(this.settingsMenu.closeCommand, this.settingsMenu);
            
            SettingsScreen settingsScreen= new SettingsScreen(); 
            final Menu settingsForm = settingsScreen.createSettingsForm();
            Navigator.push(settingsForm);
            this.canvas.showScreen(settingsForm);
            
        }else if(command == this.shortcutSetItem) {
            this.settingsMenu.commandAction(this.settingsMenu.closeCommand, this.settingsMenu);
            
            final String shortcutSetLabel = Strings.translate("StartMenu.shortcutSet");
            // A new shortcut form is built on each selection, so no typed values carry over from
            // an earlier visit.
            this.shortcutForm = new Form(shortcutSetLabel);
            
            //Bookmark
            final String bookmarkLabel = Strings.translate("StartMenu.bookmark");
            this.shortcutForm.append(this.createTextField(bookmarkLabel));
            //Homepage
            final String homepageLabel = Strings.translate("StartMenu.homepage");
            this.shortcutForm.append(homepageLabel);
            //History
            final String historyLabel = Strings.translate("StartMenu.history");
            this.shortcutForm.append(this.createTextField(historyLabel));
            //Search
            final String searchLabel = Strings.translate("StartMenu.search");
            this.shortcutForm.append(this.createTextField(searchLabel));
        
            final String refreshLabel = Strings.translate("StartMenu.refresh");
            this.shortcutForm.append(this.createTextField(refreshLabel));

            final String forwardLabel = Strings.translate("StartMenu.goForword");
            this.shortcutForm.append(this.createTextField(forwardLabel));

            final String backLabel = Strings.translate("StartMenu.goBack");
            this.shortcutForm.append(this.createTextField(backLabel));

            final String moveToHeadLabel = Strings.translate("StartMenu.moveToHead");
            this.shortcutForm.append(this.createTextField(moveToHeadLabel));
        
            final String moveToTailLabel = Strings.translate("StartMenu.moveToTail");
            this.shortcutForm.append(this.createTextField(moveToTailLabel));

            final String inputURLLabel = Strings.translate("StartMenu.inputUrl");
            this.shortcutForm.append(this.createTextField(inputURLLabel));
  
            final String addBookmarkLabel = Strings.translate("StartMenu.addBookmark");
            this.shortcutForm.append(this.createTextField(addBookmarkLabel));
            
            // Save and close are handled in the Displayable overload of commandAction, since this
            // form is an LCDUI screen.
            this.shortcutForm.addCommand(this.saveCommand);
            this.shortcutForm.addCommand(this.closeCommand);
            this.shortcutForm.setCommandListener(this);
            
            this.canvas.showDisplayable(this.shortcutForm);
        }else if(command == largeFontItem ) {
            this.fontSizeMenu.commandAction(this.fontSizeMenu.closeCommand, this.fontSizeMenu);
            
            SettingsScreen.setFontSize(SettingsScreen.FONT_LARGE);
        }else if(command == mediumFontItem ) {
            this.fontSizeMenu.commandAction(this.fontSizeMenu.closeCommand, this.fontSizeMenu);
            
            SettingsScreen.setFontSize(SettingsScreen.FONT_MEDIUM);
        }else if(command == smallFontItem ) {
            this.fontSizeMenu.commandAction(this.fontSizeMenu.closeCommand, this.fontSizeMenu);
            
            SettingsScreen.setFontSize(SettingsScreen.FONT_SMALL);
        }else if(command == restoreItem) {
            this.settingsMenu.commandAction(this.settingsMenu.closeCommand, this.settingsMenu);
            
            SettingsScreen.resetSettings();
        }else if(command == defaultThemeItem) {
            this.themeMenu.commandAction(this.themeMenu.closeCommand, this.themeMenu);
            
            SettingsScreen.setTheme(SettingsScreen.THEME_DAY);
        }else if(command == nightThemeItem) {
            this.themeMenu.commandAction(this.themeMenu.closeCommand, this.themeMenu);
            
            SettingsScreen.setTheme(SettingsScreen.THEME_NIGHT);
        }else if(command == this.exitItem) {
            this.canvas.close(2);
            BrowserTest.instance.notifyDestroyed();
        }else if(source instanceof InputComponent) {
            if(((InputComponent) source).getType() == 6) {
                // The cast requires any command that reaches this branch to be a MenuCommand.
                final MenuCommand extendedCommand = (MenuCommand) command;
                extendedCommand.getListener().submitForm((InputComponent)source);
            }
        }
    }

    /**
     * Handles commands from the LCDUI screens this class opens; each path turns full-screen mode
     * back on before showing the canvas screen again.
     */
    public final void commandAction(final Command command, final Displayable displayable)
    {
        if (command == this.clearCommand){
            this.canvas.setFullScreenMode(true); 
            // getSelectedFlags fills one boolean per row, so the array length must match the list
            // size.
            final int len = this.clearList.size(); 
            final boolean[] selected = new boolean[len];
            this.clearList.getSelectedFlags(selected);
            for(int i=0; i<len; i++){
                if(selected[i] == true){
                    // Each index maps to one store kind, matching the order of rows built in the
                    // clearRecordItem handler.
                    if(i == 0) clearRecordStore("clipboard");
                    if(i == 1) clearRecordStore("history");
                    if(i == 2){
                    // Every record store whose name starts with "*" is deleted as a cookie store;
                    // a null list from listRecordStores means there are none and nothing is
                    // deleted.
                    final String[] list = RecordStore.listRecordStores();
                    for (int s = 0; list != null && s < list.length; s++) 
                        if(list[s].startsWith("*")) clearRecordStore(list[s]);
                    }
                }
            }
            // clearList is dropped only after returning to a saved screen, so with no saved screen
            // the list object stays referenced.
            if (this.currentScreen != null) {
                this.canvas.showScreen(this.currentScreen);
                this.clearList = null;
            }
            // after showScreen, which clears the popups
            this.canvas.showAlert(Strings.translate("StartMenu.deleteSuccess"), (byte)2, (byte)2, null, this);
            
        }else if (command == this.backCommand){
            // Closes toolsMenu even when the back command came from the find box or the clear
            // list, since both hang under that menu.
            this.toolsMenu.commandAction(this.toolsMenu.closeCommand, this.toolsMenu);
            this.canvas.setFullScreenMode(true); 
            
            if (this.currentScreen != null) {
                this.canvas.showScreen(this.currentScreen);
                this.clearList = null;
            }
            // restoreDisplay runs after showScreen in every case, even when there is no saved
            // screen.
            App.getInstance().restoreDisplay();
        } else if(command == this.confirmCommand){
            // Items are collected before the saved screen is shown again, and the search reads the
            // find box text before leaving it.
            final Menu screen = (Menu) this.currentScreen; 
            final Vector childComponents = screen.container.getItems(true);
            final String findString = this.findBox.getString();
            
            this.canvas.setFullScreenMode(true);
            this.canvas.showScreen(this.currentScreen);
            // The scan starts at the first item each time and focuses the first FileItem whose
            // text contains the search string and is not already highlighted; with matches at
            // items 2 and 5 and item 2 highlighted, item 5 gets focus.
            for(int s=0; s<childComponents.size(); s++){
                UiComponent com = (UiComponent)childComponents.elementAt(s);
                if(com instanceof FileItem){
                    FileItem fileItem = (FileItem)com;
                    
                    final String label = fileItem.getText();
                    // An empty search string matches every label, since indexOf("") returns 0.
                    final int index = label.indexOf(findString);
                    // Skipping the highlighted match lets repeated searches move to a different
                    // match instead of staying on the current one.
                    if(index != -1 && com.isHighlighted() == false){
                        this.canvas.focus(com);
                        ((Menu)currentScreen).ensureFocusVisible(-1, -1);
                        break;
                    }
                }
            }
            // Repaints even when nothing matched, so the redisplayed screen is drawn.
            this.canvas.repaint();
        } else if(command == this.cancelCommand) {
            // Cancel also closes toolsMenu and returns only when a screen was saved.
            this.toolsMenu.commandAction(this.toolsMenu.closeCommand, this.toolsMenu);
            if (this.currentScreen != null) {
                this.canvas.setFullScreenMode(true);
                this.canvas.showScreen(this.currentScreen);
            }
        } else if(command == this.saveCommand) {
            
        } else if(command == this.closeCommand) {
            // Leaves the shortcut form and returns to the saved screen without reading the fields.
            if (this.currentScreen != null) {
                this.canvas.setFullScreenMode(true);
                this.canvas.showScreen(this.currentScreen);
            }
        }
    }
}
