/*
 * Drives the bookmark list, its manage menu and editor, and the visit history with key presses,
 * then checks both the rows on screen and the records stored for each folder. Before each test
 * every bookmark store is deleted and the first-run bookmarks are written again, so "/" always
 * starts as 新浪, 百度, 空中网 in rows 1 to 3. The helpers open the list at a row, read a folder's names
 * from its record store, type into an editor and close an alert. Each check of a screen switch or
 * page load polls with a time limit rather than looking once.
 */
package gr.talretix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TreeMap;
import java.util.Vector;

import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import unnamed.App;
import unnamed.BookmarkRecord;
import unnamed.ChannelElement;
import unnamed.GeneralSettings;
import unnamed.Menu;
import unnamed.SettingsScreen;
import unnamed.SharedContainer;
import unnamed.StoreNamer;
import unnamed.Strings;
import unnamed.TripleRecord;

/**
 * Bookmarks (BookmarkScreen, its menu and BookmarkEditor) and the visit history (HistoryScreen), driven
 * by keys as a user does: #2 opens the bookmarks, the left soft key their menu, digits pick items.
 */
public class BookmarksTest {
	/**
	 * Key codes the tests send. MENU is the left soft key that opens a menu; BACK is the right
	 * soft key, which also confirms an editor and closes an alert.
	 */
	static final int DOWN = -2, FIRE = -5, MENU = -6, BACK = -7;
	static final String SAMPLE = "http://sample.example/index.html";

	@Before
	public void reset() throws Exception {
		TestEnv.start();
		TestEnv.home();
		// no bookmark stores, then the first-run bookmarks again: 新浪, 百度, 空中网 in "/"
		Vector dirs = BookmarkScreen.listDirectories();
		// listDirectories gives the subfolders only (after one addDirectory its first entry is
		// "/F/"), so "/" is added to delete the root's store as well.
		dirs.addElement("/");
		for (int i = 0; i < dirs.size(); i++) {
			deleteStore("bookmark_" + dirs.elementAt(i));
		}
		deleteStore("bookmark_dirs");
		// The settings are marked as not initialized before initDefaultSites, as on a first run.
		GeneralSettings s = SettingsScreen.loadSettings();
		s.setInitialized(false);
		SettingsScreen.saveSettings(s);
		SettingsScreen.initDefaultSites();
	}

	/** The other test classes start from the home panel. */
	@AfterClass
	public static void backHome() throws Exception {
		TestEnv.home();
	}

	@Test
	public void firstRunBookmarksOpenWithPound2AndBackReturns() throws Exception {
		TestEnv.keys('#', '2');
		assertTrue(App.getInstance().getCurrentScreen() instanceof BookmarkScreen);
		assertEquals("新浪\n百度\n空中网\n", TestEnv.screenText());
		TestEnv.keys(BACK);
		assertTrue(TestEnv.waitFor(() -> App.getInstance().getCurrentScreen() == BrowserTest.mainPanel, 5000));
	}

	@Test
	public void fireOpensFolderItsParentAndABookmark() throws Exception {
		BookmarkScreen.addDirectory("F", "/");
		BookmarkScreen.addBookmark("示例", SAMPLE, "/F/");
		// Row 4 is folder F. FIRE shows its rows ".." and 示例; DOWN and FIRE on ".." go back to
		// "/". Four DOWNs reach F again, FIRE opens it, and DOWN, DOWN, FIRE on 示例 loads the
		// sample page.
		open(4);
		TestEnv.keys(FIRE);
		assertEquals("..\n示例\n", TestEnv.screenText());
		TestEnv.keys(DOWN, FIRE);
		assertEquals("新浪\n百度\n空中网\nF\n", TestEnv.screenText());
		TestEnv.keys(DOWN, DOWN, DOWN, DOWN, FIRE, DOWN, DOWN, FIRE);
		assertTrue(TestEnv.waitForPage(SAMPLE));
	}

	@Test
	public void addBookmarkFromManageMenu() throws Exception {
		open(1);
		// MENU opens the list's menu, FIRE enters its focused first entry, and '1' picks the item
		// that opens the editor. Each DOWN, FIRE pair then focuses a field and opens its text
		// editor.
		TestEnv.keys(MENU, FIRE, '1');
		TestEnv.keys(DOWN, FIRE);
		type("示例");
		TestEnv.keys(DOWN, FIRE);
		type("sample.example/index.html");
		TestEnv.keys(MENU);
		assertEquals("新浪,百度,空中网,示例", names("/"));
		assertEquals(SAMPLE, BookmarkScreen.getBookmark(4, "/").getUrl());
		assertEquals("新浪\n百度\n空中网\n示例\n", TestEnv.screenText());
	}

	@Test
	public void addFolderFromManageMenu() throws Exception {
		open(1);
		TestEnv.keys(MENU, FIRE, '2', DOWN, FIRE);
		type("F");
		TestEnv.keys(MENU);
		assertEquals("新浪\n百度\n空中网\nF\n", TestEnv.screenText());
		// Type 2 is what the stored row of a folder carries.
		assertEquals(2, BookmarkScreen.getBookmark(4, "/").getType());
		assertEquals("/F/", BookmarkScreen.listDirectories().elementAt(0));
	}

	@Test
	public void editBookmark() throws Exception {
		open(2);
		TestEnv.keys(MENU, '2', DOWN, FIRE);
		type("百度一下");
		TestEnv.keys(MENU);
		assertEquals("新浪,百度一下,空中网", names("/"));
		assertEquals("新浪\n百度一下\n空中网\n", TestEnv.screenText());
	}

	@Test
	public void deleteBookmarkInAFolder() throws Exception {
		BookmarkScreen.addDirectory("F", "/");
		BookmarkScreen.addBookmark("示例", SAMPLE, "/F/");
		BookmarkScreen.addBookmark("百度", "http://www.baidu.com", "/F/");
		open(4);
		// Inside F the rows are "..", 示例, 百度. Three DOWNs focus that 百度 and '3' deletes it, while
		// the 百度 in "/" stays.
		TestEnv.keys(FIRE, DOWN, DOWN, DOWN, MENU, '3');
		assertEquals("示例", names("/F/"));
		assertEquals("新浪,百度,空中网,F", names("/"));
		assertEquals("..\n示例\n", TestEnv.screenText());
	}

	@Test
	public void moveUpAndDown() throws Exception {
		open(2);
		// In the top menu a digit acts without FIRE: '4' moves the focused row up one place and
		// '5' moves it down one place, as the stored order shows.
		TestEnv.keys(MENU, '4');
		assertEquals("百度,新浪,空中网", names("/"));
		assertEquals("百度\n新浪\n空中网\n", TestEnv.screenText());
		TestEnv.keys(DOWN, DOWN, MENU, '5');
		assertEquals("百度,空中网,新浪", names("/"));
		assertEquals("百度\n空中网\n新浪\n", TestEnv.screenText());
	}

	@Test
	public void moveToHeadAndTail() throws Exception {
		open(3);
		// In the manage submenu '3' moves the focused row to the head and '4' moves it to the
		// tail.
		TestEnv.keys(MENU, FIRE, '3');
		assertEquals("空中网,新浪,百度", names("/"));
		TestEnv.keys(DOWN, MENU, FIRE, '4');
		assertEquals("新浪,百度,空中网", names("/"));
		assertEquals("新浪\n百度\n空中网\n", TestEnv.screenText());
	}

	@Test
	public void moveToFolderKeepsABookmarkWhoseNameIsTaken() throws Exception {
		BookmarkScreen.addDirectory("F", "/");
		BookmarkScreen.addBookmark("百度", "http://www.baidu.com", "/F/");
		open(1);
		moveToFirstFolder();
		assertEquals("百度,新浪", names("/F/"));
		assertEquals("百度\n空中网\nF\n", TestEnv.screenText());
		// a 百度 is in F already: the move is refused and the bookmark stays
		open(1);
		moveToFirstFolder();
		assertEquals("百度,空中网,F", names("/"));
		// so is a folder's, when F holds a folder G already: the G in "/" keeps its bookmark
		BookmarkScreen.addDirectory("G", "/F/");
		BookmarkScreen.addBookmark("示例", SAMPLE, "/F/G/");
		BookmarkScreen.addDirectory("G", "/");
		BookmarkScreen.addBookmark("示例", "http://sample.example/page2.html", "/G/");
		open(4);
		TestEnv.keys(MENU, FIRE, '5', DOWN, FIRE, DOWN, DOWN, FIRE, MENU); // /F/ is the picker's second row
		assertEquals("百度,空中网,F,G", names("/"));
		assertEquals("示例", names("/G/"));
	}

	private static void moveToFirstFolder() throws Exception {
		// '5' in the manage submenu opens the move editor. DOWN, FIRE open its folder picker,
		// DOWN, FIRE choose the picker's first folder row, and MENU confirms.
		TestEnv.keys(MENU, FIRE, '5', DOWN, FIRE, DOWN, FIRE, MENU);
	}

	@Test
	public void renameFolderTakesItsBookmarksAlong() throws Exception {
		BookmarkScreen.addDirectory("F", "/");
		BookmarkScreen.addBookmark("示例", SAMPLE, "/F/");
		open(4);
		TestEnv.keys(MENU, '2', DOWN, FIRE);
		type("G");
		TestEnv.keys(MENU);
		assertEquals("新浪\n百度\n空中网\nG\n", TestEnv.screenText());
		// The folder list holds only "/G/", so the rename replaced "/F/" rather than adding a
		// folder.
		assertEquals("[/G/]", BookmarkScreen.listDirectories().toString());
		assertEquals("示例", names("/G/"));
		TestEnv.keys(DOWN, DOWN, DOWN, DOWN, FIRE);
		assertEquals("..\n示例\n", TestEnv.screenText());
	}

	@Test
	public void deleteAllLeavesNoBookmark() throws Exception {
		BookmarkScreen.addDirectory("F", "/");
		BookmarkScreen.addBookmark("示例", SAMPLE, "/F/");
		open(1);
		// '6' empties "/" and every folder, and the folder list too. The empty list then shows the
		// noBookmark message as its only row.
		TestEnv.keys(MENU, FIRE, '6');
		assertEquals("", names("/") + names("/F/"));
		assertEquals(0, BookmarkScreen.listDirectories().size());
		assertEquals(Strings.translate("Bookmark.noBookmark") + "\n", TestEnv.screenText());
	}

	@Test
	public void editorAlertsAndStays() throws Exception {
		open(1);
		// Saving with an empty title raises inputTitle, and saving with a title but no URL raises
		// inputUrl. Once both fields are filled, the save is refused as an existing bookmark.
		TestEnv.keys(MENU, FIRE, '1', MENU);
		closeAlert("BookmarkUI.inputTitle");
		TestEnv.keys(DOWN, FIRE);
		type("百度");
		TestEnv.keys(MENU);
		closeAlert("BookmarkUI.inputUrl");
		TestEnv.keys(DOWN, FIRE);
		type("www.baidu.com");
		TestEnv.keys(MENU);
		closeAlert("BookmarkUI.bookmarkExist");
		// a folder name that is taken, and a move with no folder chosen
		BookmarkScreen.addDirectory("F", "/");
		open(1);
		TestEnv.keys(MENU, FIRE, '2', DOWN, FIRE);
		type("F");
		TestEnv.keys(MENU);
		closeAlert("BookmarkUI.dirExist");
		open(1);
		// Confirming a move with no folder chosen raises inputDir. The assert below shows that
		// nothing in "/" was added or moved.
		TestEnv.keys(MENU, FIRE, '5', MENU);
		closeAlert("BookmarkUI.inputDir");
		assertEquals("新浪,百度,空中网,F", names("/"));
	}

	@Test
	public void addCurrentPageWithPound3() throws Exception {
		TestEnv.load(SAMPLE);
		// '#' then '3' opens the add editor, already filled with the shown page's title and URL,
		// and MENU saves it.
		TestEnv.keys('#', '3', MENU);
		assertEquals("新浪,百度,空中网,示例首页", names("/"));
		assertEquals(SAMPLE, BookmarkScreen.getBookmark(4, "/").getUrl());
	}

	@Test
	public void addAfterMetaRefreshOffersThePageShown() throws Exception {
		TestEnv.load("http://sample.example/refresh.html");
		// The refresh page moves on to page2.html, titled 第二页. The bookmark must take that page
		// rather than the one first loaded.
		assertTrue(TestEnv.waitFor(() -> "第二页".equals(((Menu) App.getInstance().getCurrentScreen()).getTitle()), 10000));
		TestEnv.keys('#', '3', MENU);
		assertEquals("新浪,百度,空中网,第二页", names("/"));
		assertEquals("http://sample.example/page2.html", BookmarkScreen.getBookmark(4, "/").getUrl());
	}

	@Test
	public void homeBookmarkTabFollowsChanges() throws Exception {
		open(1);
		// MENU and '3' delete 新浪, the focused row 1, before BACK returns home.
		TestEnv.keys(MENU, '3', BACK);
		assertTrue(TestEnv.waitFor(() -> App.getInstance().getCurrentScreen() == BrowserTest.mainPanel, 5000));
		int tab = ((Integer) ChannelElement.channelIndexes.get("bookmark")).intValue();
		// The bookmark channel's tab is selected and onChange is called directly, as LEFT/RIGHT on
		// the bar would do. The panel must show the list without 新浪.
		SharedContainer.instance.getTabBar().setSelectedIndex(tab);
		SharedContainer.instance.onChange(SharedContainer.instance.getTabBar());
		assertEquals("百度\n空中网\n", TestEnv.screenText());
	}

	@Test
	public void historyListsVisitsNewestFirstAndFireOpensOne() throws Exception {
		String page2 = "http://sample.example/page2.html";
		TestEnv.load(SAMPLE);
		TestEnv.load(page2);
		// Entry 0 of loadHistory is the latest visit.
		assertEquals(page2, ((TripleRecord) HistoryScreen.loadHistory().elementAt(0)).getSecond());
		// start menu > All > Open > History
		TestEnv.keys(MENU, FIRE, FIRE, '5');
		assertTrue(App.getInstance().getCurrentScreen() instanceof HistoryScreen);
		assertTrue(TestEnv.screenText().startsWith("第二页\n示例首页\n"));
		// One DOWN focuses the first row, so DOWN, DOWN, FIRE open the second row, 示例首页. That
		// visit then becomes entry 0.
		TestEnv.keys(DOWN, DOWN, FIRE);
		assertTrue(TestEnv.waitForPage(SAMPLE));
		assertEquals(SAMPLE, ((TripleRecord) HistoryScreen.loadHistory().elementAt(0)).getSecond());
		// start menu > All > Tools > Clear record, with only "visit history" ticked
		TestEnv.keys(MENU, FIRE, DOWN, DOWN, FIRE, '3');
		List list = TestEnv.display(List.class);
		list.setSelectedIndex(0, false);
		list.setSelectedIndex(2, false);
		TestEnv.fire(Strings.translate("StartMenu.clear"));
		assertEquals(0, HistoryScreen.loadHistory().size());
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the bookmarks with #2 and focuses row n (1 = the first). */
	private static void open(int row) throws Exception {
		// The list opens from home with no row focused, so n DOWN presses land on row n.
		TestEnv.home();
		TestEnv.keys('#', '2');
		for (int i = 0; i < row; i++) {
			TestEnv.keys(DOWN);
		}
	}

	/** The names in folder path, in list order (record id order). */
	private static String names(String path) throws Exception {
		// The store of a folder is named by the digest of "bookmark_" plus its path. Opening with
		// create set to true makes a missing folder read as "".
		RecordStore rs = RecordStore.openRecordStore(new StoreNamer().hexDigest("bookmark_" + path), true);
		// Sorting by record id gives the order the list shows.
		TreeMap<Integer, String> byId = new TreeMap<>();
		RecordEnumeration re = rs.enumerateRecords(null, null, false);
		while (re.hasNextElement()) {
			BookmarkRecord r = BookmarkRecord.fromBytes(rs.getRecord(re.nextRecordId()));
			byId.put(r.getId(), r.getName());
		}
		rs.closeRecordStore();
		return String.join(",", byId.values());
	}

	private static void deleteStore(String name) throws Exception {
		String store = new StoreNamer().hexDigest(name);
		// The store is opened with create set to true first, so that deleteRecordStore, which
		// throws for a store that does not exist, always finds one.
		RecordStore.openRecordStore(store, true).closeRecordStore();
		RecordStore.deleteRecordStore(store);
	}

	/**
	 * Types text into the full-screen text editor a field opened and confirms it with the right soft
	 * key: the emulator fires the command on the press and hands the release to the canvas.
	 */
	private static void type(String text) throws Exception {
		TestEnv.type(text);
		App.getInstance().keyReleased(BACK);
	}

	/** The alert on top of the screen shows the message key, and its right soft key (OK) closes it. */
	private static void closeAlert(String key) throws Exception {
		assertEquals(Strings.translate(key) + "\n", TestEnv.popupText());
		TestEnv.keys(BACK);
		// The alert closes asynchronously, so the popup is polled until it is gone.
		assertTrue(TestEnv.waitFor(() -> TestEnv.popup() == null, 5000));
	}
}
