/*
 * The MIDlet. It creates the canvas (App) and the browser (Browser), shows the home page (the
 * copy kept in the record store, fetched from the home server on the first start and refreshed in
 * the background afterwards), and routes the menu soft key of the pages to the start menu
 * (BrowserMenu). It also takes the commands of the bookmark screen: a folder entry opens that
 * folder, a bookmark loads its page, and its back key returns to where the bookmarks were opened.
 */
package gr.talretix.main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.ActionListener;
import unnamed.App;
import unnamed.Browser;
import unnamed.AppState;
import unnamed.BrowserMenu;
import unnamed.ChannelElement;
import unnamed.HomePageLoader;
import unnamed.Menu;
import unnamed.NavigationHistory;
import unnamed.Page;
import unnamed.SettingsScreen;
import unnamed.SharedContainer;
import unnamed.Strings;
import unnamed.UiComponent;

public class BrowserTest extends MIDlet implements ActionListener, Runnable {

	public static String STARTPAGE = "http://www.home.example:88/HomeServer/test/res/home.html";

	public static BrowserTest instance;

	/**
	 * The menu that shows the home page.
	 */
	public static UiComponent mainPanel;

	/**
	 * The left soft key of every page: opens the start menu.
	 */
	public static final Command menuCommand = new Command(Strings.translate("BrowserTest.menu"), Command.SCREEN, 1);

	private Browser browser;

	/**
	 * The right soft key of the bookmark screens: back to the screen they were opened from.
	 */
	private final Command bookmarkBackCommand = new Command(Strings.translate("Bookmark.back"), Command.BACK, 1);

	private UiComponent bookmarkReturn;

	protected void startApp() {
		if (instance != null) {
			App.getInstance().restoreDisplay();
			return;
		}
		instance = this;
		new App(this);
		browser = new Browser();
		AppState.getInstance().setState(browser);
		NavigationHistory.getInstance().setListener(browser);
		SettingsScreen.initDefaultSites();
		new Thread(this).start();
	}

	/**
	 * Builds the home page off the UI thread: on the first start the home server is asked at once,
	 * later the stored copy is shown and a newer one is fetched for the next start.
	 */
	public void run() {
		HomePageLoader loader = new HomePageLoader();
		if (loader.hasHomeContent()) {
			new Thread(loader).start();
		} else {
			loader.run();
		}
		Page home = loader.loadHomePage();
		if (home == null) {
			home = new Page();
			home.setPageContext(new SharedContainer());
		}
		NavigationHistory.getInstance().setHomePage(home, STARTPAGE);
		Menu panel = App.getMenu(home);
		mainPanel = panel;
		if ("news".equals(SettingsScreen.loadSettings().getStartTab())
				&& SharedContainer.instance != null && SharedContainer.instance.getTabBar() != null) {
			SharedContainer.instance.getTabBar().setSelectedIndex(1);
		}
		App.getInstance().showScreen(panel);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		App.getInstance().close(0);
	}

	public Browser getBrowser() {
		return browser;
	}

	/**
	 * Shows the bookmarks of folder dir again, after they changed or when they are opened.
	 */
	public void repaintBookmarkPanel(String dir) {
		UiComponent current = App.getInstance().getCurrentScreen();
		// a list rebuilt after a change, or after the editor saved, keeps where it goes back to
		if (!(current instanceof BookmarkScreen) && !(current != null && current.getListener() instanceof BookmarkEditor)) {
			bookmarkReturn = current;
		}
		BookmarkScreen screen = new BookmarkScreen(dir);
		screen.setLeftCommand(BookmarkScreen.menuCommand);
		screen.setRightCommand(bookmarkBackCommand);
		screen.close();
		// the home page's bookmark tab shows the root folder, whichever tab is selected now
		Integer tab = (Integer) ChannelElement.channelIndexes.get("bookmark");
		if (tab != null) {
			SharedContainer.instance.refresh(tab.intValue());
		}
	}

	public void commandAction(Command c, UiComponent source) {
		if (c == menuCommand) {
			new BrowserMenu().show();
		} else if (c == bookmarkBackCommand) {
			App.getInstance().showScreen(bookmarkReturn);
		} else if (c == BookmarkScreen.menuCommand && source instanceof BookmarkScreen) {
			((BookmarkScreen) source).commandAction(c, source);
		} else if (source != null && source.getLink().startsWith("bmdir://")) {
			repaintBookmarkPanel(source.getLink().substring("bmdir://".length()));
		} else if (source != null && source.getLink().length() > 0) {
			browser.loadPage(null, source.getLink(), "GET", null, null, true);
		}
	}

	public void commandAction(Command c, Displayable d) {
	}
}
