/*
 * The browser's navigation actions, reached from the start menu and the keypad shortcuts: home,
 * address entry, search, bookmarks, history back and forward, reload, adding a bookmark and the
 * list of shortcuts. It also keeps the stack of forms opened over the pages (push when a form is
 * shown, remove when it is closed).
 */
package unnamed;

import gr.talretix.main.BookmarkEditor;
import gr.talretix.main.BrowserTest;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class Navigator implements ActionListener {

	private static Navigator instance;

	private static final Vector screens = new Vector();

	private final MenuCommand backCommand = new MenuCommand(Strings.translate("PageInfo.back"), Command.BACK, 1);

	private UiComponent previousScreen;

	public static Navigator getInstance() {
		if (instance == null) {
			instance = new Navigator();
		}
		return instance;
	}

	public static void push(Menu screen) {
		screens.removeElement(screen);
		screens.addElement(screen);
	}

	public static void remove(Menu screen) {
		screens.removeElement(screen);
	}

	/**
	 * The keypad shortcuts the start menu names: 5 home, 7 back, 9 forward, and after '#': 1 the
	 * address field, 2 bookmarks, 3 add a bookmark, 4 search, 5 reload. A '#' that no digit
	 * follows within a second lists the shortcuts. Returns whether the key was taken.
	 */
	public static boolean handleKey(int key) {
		boolean afterPound = pound;
		pound = false;
		// the list is for this '#' alone: an older one's timer must not show it
		if (poundTimer != null) {
			poundTimer.cancel();
			poundTimer = null;
		}
		if (afterPound && key >= '1' && key <= '5') {
			switch (key) {
			case '1':
				openUrlInput();
				break;
			case '2':
				openBookmarks();
				break;
			case '3':
				addBookmark();
				break;
			case '4':
				openSearch();
				break;
			default:
				refresh();
			}
			return true;
		}
		if (key == '#') {
			pound = true;
			poundTimer = new Timer();
			poundTimer.schedule(new TimerTask() {
				public void run() {
					if (pound) {
						pound = false;
						getInstance().showShortcuts();
					}
				}
			}, 1000);
			return true;
		}
		if (key == '5') {
			openHomepage();
		} else if (key == '7') {
			goBack();
		} else if (key == '9') {
			goForward();
		} else {
			return false;
		}
		return true;
	}

	private static boolean pound;

	private static Timer poundTimer;

	public static void openHomepage() {
		NavigationHistory.getInstance().returnHomeIfNeeded();
		// a page shown outside the history (help, a failed load, a reload) leaves it at home
		if (NavigationHistory.getInstance().getCurrentIndex() == -1
				&& App.getInstance().getCurrentScreen() != BrowserTest.mainPanel) {
			App.getInstance().showScreen(BrowserTest.mainPanel);
		}
	}

	/**
	 * Goes to the home page and puts the focus on its field of the given InputComponent kind
	 * (0 the address field, 1 the search field).
	 */
	private static void focusHomeField(int kind) {
		openHomepage();
		Menu home = (Menu) BrowserTest.mainPanel;
		UiComponent field = PageSearch.findByType(home.container, kind);
		if (field != null) {
			App.getInstance().focus(field);
			field.setHighlighted(true);
			home.ensureFocusVisible(-1, -1);
		}
	}

	public static void openUrlInput() {
		focusHomeField(0);
	}

	public static void openSearch() {
		focusHomeField(1);
	}

	public static void openBookmarks() {
		BrowserTest.instance.repaintBookmarkPanel("/");
	}

	public static void goBack() {
		NavigationHistory.getInstance().goBack();
	}

	public static void goForward() {
		NavigationHistory.getInstance().goForward();
	}

	public static void refresh() {
		Page page = NavigationHistory.getInstance().getCurrentBrowserPage();
		if (page != null && page.getLastUrl() != null) {
			AppState.getInstance().getState().loadPage(page, page.getLastUrl(), "GET", null, null, false);
		}
	}

	/**
	 * Opens the bookmark editor with the current page's title and address.
	 */
	public static void addBookmark() {
		Page page = NavigationHistory.getInstance().getCurrentBrowserPage();
		// the page shown, also one loaded outside the history (the target of a meta refresh)
		UiComponent shown = App.getInstance().getCurrentScreen();
		if (shown != BrowserTest.mainPanel && shown instanceof Menu && ((Menu) shown).getPageListener() != null) {
			page = ((Menu) shown).getPageListener();
		}
		String title = "";
		String url = "";
		if (page != null) {
			title = page.getTitle() == null ? "" : page.getTitle();
			url = page.getLastUrl() == null ? "" : page.getLastUrl();
		}
		BookmarkEditor editor = new BookmarkEditor();
		editor.showAddBookmark("/", title, url);
		if (editor.getBookmarkForm() != null) {
			push(editor.getBookmarkForm());
		}
	}

	/**
	 * Lists the keypad shortcuts, as the start menu labels name them.
	 */
	public void showShortcuts() {
		previousScreen = App.getInstance().getCurrentScreen();
		AppForm form = new AppForm();
		form.setTitle(Strings.translate("StartMenu.shortcut"));
		String[] keys = { "StartMenu.homepage", "StartMenu.url", "StartMenu.bookmark",
				"StartMenu.addBookmark", "StartMenu.search", "StartMenu.refresh",
				"StartMenu.goBack", "StartMenu.goForword", "StartMenu.shortcut" };
		String[] hints = { " 5", " #1", " #2", " #3", " #4", " #5", " 7", " 9", " #" };
		for (int i = 0; i < keys.length; i++) {
			form.addText(Strings.translate(keys[i]) + hints[i]);
		}
		form.setRightCommand(backCommand);
		form.setListener(this);
		push(form);
		App.getInstance().showScreen(form);
	}

	public void commandAction(Command c, UiComponent source) {
		if (c == backCommand && previousScreen != null) {
			remove((Menu) source);
			App.getInstance().showScreen(previousScreen);
			previousScreen = null;
		}
	}

	public void commandAction(Command c, Displayable d) {
	}
}
