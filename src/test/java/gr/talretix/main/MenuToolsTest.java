/*
 * Drives the browser's start menu by key codes and checks what each tool does: digit-opened
 * submenus, help, page info, the network check, shortcuts, copy, the clipboard, paste, clearing
 * record stores, find and exit. Each test first opens a page or the home panel, because every menu
 * path starts with the left soft key (-6) followed by row digits; the class comment gives the row
 * numbers. The tests share the "clipboard" record store, which clipboard() rebuilds and
 * clipboardText() reads back. Exit ends the MIDlet, so that test runs main in a separate JVM and
 * judges the result by its exit code.
 */
package gr.talretix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.App;
import unnamed.AppForm;
import unnamed.FileItem;
import unnamed.InputComponent;
import unnamed.Menu;
import unnamed.Strings;
import unnamed.UiComponent;

/**
 * The start menu (left soft key on a page) and its tools. Root: 1 All>, ..., 7 Exit; All: 1 Open>,
 * 2 Navigate>, 3 Tools>, 4 Settings>, 5 File>.
 */
public class MenuToolsTest {
	private static final String INDEX = "http://sample.example/index.html";

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	/**
	 * Polls for up to 20 s and returns false on timeout instead of failing, so each caller wraps
	 * it in assertTrue.
	 */
	private static boolean showsPage(String url) throws Exception {
		return TestEnv.waitFor(() -> App.getInstance().getCurrentScreen() instanceof Menu
				&& url.equals(((Menu) App.getInstance().getCurrentScreen()).getPageUrl()), 20000);
	}

	/**
	 * The key is looked up through Strings.translate, so the check follows whatever wording the
	 * app's string table uses.
	 */
	private static boolean alert(String key) throws Exception {
		return TestEnv.waitFor(() -> TestEnv.popupText().contains(Strings.translate(key)), 20000);
	}

	private static void clipboard(String... entries) throws Exception {
		// Deleting first gives a new store whose record IDs start again at 1, which clipboardText
		// relies on; deleting a store that does not exist yet throws, and that exception is
		// ignored.
		try {
			RecordStore.deleteRecordStore("clipboard");
		} catch (Exception e) {
			// none yet
		}
		RecordStore rs = RecordStore.openRecordStore("clipboard", true);
		for (String s : entries) {
			rs.addRecord(s.getBytes("utf-8"), 0, s.getBytes("utf-8").length);
		}
		rs.closeRecordStore();
	}

	private static String clipboardText() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("clipboard", true);
		StringBuffer sb = new StringBuffer();
		// Reads IDs 1 up to getNextRecordID() - 1 and ends each entry with a newline. A store
		// built by clipboard() with entries "甲" and "乙" gives "甲\n乙\n", and an empty store gives
		// "".
		for (int id = 1; id < rs.getNextRecordID(); id++) {
			sb.append(new String(rs.getRecord(id), "utf-8")).append('\n');
		}
		rs.closeRecordStore();
		return sb.toString();
	}

	@Test
	public void digitsOpenSubmenusWithTheAttachedItems() throws Exception {
		TestEnv.open(INDEX);
		// '1' opens All and '5' opens its fifth row, File, whose popup lists its items numbered
		// from 1.
		TestEnv.keys(-6, '1', '5');
		String file = TestEnv.popupText();
		assertTrue(file, file.contains("1. " + Strings.translate("StartMenu.fileList")));
		assertTrue(file, file.contains("2. " + Strings.translate("StartMenu.downloads")));
		TestEnv.keys(-3, -4); // LEFT closes the submenu, RIGHT on its row opens it again
		assertEquals(file, TestEnv.popupText());
		TestEnv.keys(-3, '3');
		String tools = TestEnv.popupText();
		assertTrue(tools, tools.contains("6. " + Strings.translate("StartMenu.find")));
		assertTrue(tools, tools.contains("7. " + Strings.translate("StartMenu.copy")));
		TestEnv.keys(-3, '4');
		assertTrue(TestEnv.popupText().contains("5. " + Strings.translate("StartMenu.shortcutSet")));
	}

	@Test
	public void helpLoadsHelpPage() throws Exception {
		TestEnv.open(INDEX);
		// All > Open > row 6, the help page.
		TestEnv.keys(-6, '1', '1', '6');
		assertTrue(showsPage("file://help.html"));
		assertTrue(TestEnv.screenText().contains("#1 输入网址"));
	}

	@Test
	public void pageInfoShowsPageAndBackReturns() throws Exception {
		Menu page = TestEnv.open(INDEX);
		// All > Tools > row 4, page info; the right soft key (-7) below returns to the same Menu
		// object.
		TestEnv.keys(-6, '1', '3', '4');
		assertTrue(App.getInstance().getCurrentScreen() instanceof AppForm);
		String info = TestEnv.screenText();
		assertTrue(info, info.contains("示例首页") && info.contains(INDEX)
				&& info.contains(Strings.translate("PageInfo.freeMemory")));
		TestEnv.keys(-7);
		assertTrue(TestEnv.waitFor(() -> App.getInstance().getCurrentScreen() == page, 5000));
	}

	@Test
	public void networkCheckReportsSuccessOrShowsFailurePage() throws Exception {
		TestEnv.open(INDEX);
		TestEnv.keys(-6, '1', '3', '5');
		assertTrue(alert("StartMenu.connectSuccess"));
		// With the server stopped, the same check has to show the failure page instead. The
		// finally block restarts it on the same port so later tests can still load pages.
		TestEnv.server.stop();
		try {
			TestEnv.home();
			TestEnv.keys(-6, '1', '3', '5');
			assertTrue(showsPage("file://connectFailed.html"));
		} finally {
			TestEnv.server.start(TestEnv.port);
		}
	}

	@Test
	public void shortcutListFromMenuAndPoundKey() throws Exception {
		Menu page = TestEnv.open(INDEX);
		// All > Navigate > row 5 lists the shortcuts, where the home page is shown on key 5.
		TestEnv.keys(-6, '1', '2', '5');
		assertTrue(App.getInstance().getCurrentScreen() instanceof AppForm);
		assertTrue(TestEnv.screenText().contains(Strings.translate("StartMenu.homepage") + " 5"));
		TestEnv.keys(-7);
		assertTrue(TestEnv.waitFor(() -> App.getInstance().getCurrentScreen() == page, 5000));
		// On a page, '#' opens the same shortcut list without going through the menu.
		TestEnv.keys('#');
		assertTrue(TestEnv.waitFor(() -> App.getInstance().getCurrentScreen() instanceof AppForm, 5000));
	}

	@Test
	public void shortcutSettingsOpensAndCloseReturns() throws Exception {
		Menu page = TestEnv.open(INDEX);
		// All > Settings > row 5; cancel has to bring back the page that was showing, not a new
		// one.
		TestEnv.keys(-6, '1', '4', '5');
		assertEquals(Strings.translate("StartMenu.shortcutSet"), TestEnv.display(Form.class).getTitle());
		TestEnv.fire(Strings.translate("StartMenu.cancel"));
		TestEnv.display(App.class);
		assertSame(page, App.getInstance().getCurrentScreen());
	}

	@Test
	public void copySavesFocusedTextOrLink() throws Exception {
		clipboard();
		TestEnv.open(INDEX);
		// DOWN focuses the first link on the index page; it is checked as a FileItem at the end.
		TestEnv.keys(-2);
		UiComponent link = App.getInstance().getFocused();
		// Choice 0 copies the link's text and choice 1 copies its URL, which gives the two lines
		// checked below.
		for (int choice = 0; choice < 2; choice++) {
			TestEnv.keys(-6, '1', '3', '7');
			TestEnv.display(List.class).setSelectedIndex(choice, true);
			TestEnv.fire(null);
			assertTrue(alert("Clipboard.copySuccess"));
			// Dismissing the alert must put the focus back on the link, so the second pass copies
			// from the same item.
			TestEnv.keys(-7);
			assertTrue(TestEnv.waitFor(() -> App.getInstance().getFocused() == link, 5000));
		}
		assertEquals(((FileItem) link).getText() + "\n" + link.getLink() + "\n", clipboardText());
	}

	@Test
	public void clipboardListsEntriesAndDeleteAllEmptiesIt() throws Exception {
		clipboard("甲", "乙");
		TestEnv.open(INDEX);
		TestEnv.keys(-6, '1', '3', '2');
		List list = TestEnv.display(List.class);
		assertEquals(2, list.size());
		// FIRE with no command selects the first entry, and the list has to stay open for the
		// delete-all command.
		TestEnv.fire(null); // selecting an entry does nothing
		TestEnv.fire(Strings.translate("Clipboard.deleteAll"));
		assertTrue(TestEnv.waitFor(() -> TestEnv.display() != list, 5000));
		assertEquals(0, TestEnv.display(List.class).size());
		assertEquals("", clipboardText());
	}

	@Test
	public void pasteTakesClipboardEntryIntoField() throws Exception {
		clipboard("粘贴");
		TestEnv.open("http://sample.example/forms.html");
		TestEnv.keys(-2);
		InputComponent field = (InputComponent) App.getInstance().getFocused();
		TestEnv.keys(-5);
		TestEnv.display(TextBox.class);
		TestEnv.fire(Strings.translate("TextArea.paste"));
		TestEnv.display(List.class);
		TestEnv.fire(null);
		assertEquals("粘贴", TestEnv.display(TextBox.class).getString());
		TestEnv.fire(Strings.translate("TextArea.confirm"));
		assertEquals("粘贴", field.getText());
	}

	@Test
	public void clearRecordsDeletesChosenStores() throws Exception {
		// The '*' store stands for a saved password form, which the clear tool removes together
		// with the clipboard and the history.
		for (String store : new String[] { "clipboard", "history", "*http://a.example/" }) {
			RecordStore.openRecordStore(store, true).closeRecordStore();
		}
		TestEnv.open(INDEX);
		// Tools > row 3 offers the stores as a List, and the clear command deletes the ticked
		// ones.
		TestEnv.keys(-6, '1', '3', '3');
		TestEnv.display(List.class);
		TestEnv.fire(Strings.translate("StartMenu.clear"));
		String stores = Arrays.toString(RecordStore.listRecordStores());
		assertTrue(stores, !stores.contains("clipboard") && !stores.contains("history") && !stores.contains("*"));
		assertTrue(alert("StartMenu.deleteSuccess"));
	}

	@Test
	public void findFocusesAndScrollsToFirstMatch() throws Exception {
		Menu page = TestEnv.open("http://sample.example/long.html");
		// Tools > row 6, find; the confirm command has to move the focus to the first matching
		// link.
		TestEnv.keys(-6, '1', '3', '6');
		TestEnv.display(TextBox.class).setString("链接六");
		TestEnv.fire(Strings.translate("StartMenu.confirm"));
		assertEquals("链接六", ((FileItem) App.getInstance().getFocused()).getText());
		// A scroll offset above zero shows that the page moved to bring the match into view.
		assertTrue(TestEnv.waitFor(() -> page.getScrollY() > 0, 5000));
	}

	/** Exit ends the MIDlet for good, so it runs in a JVM of its own (main below). */
	@Test
	public void exitEndsMidlet() throws Exception {
		// Runs this class's main with the same Java home and classpath, and writes its output to a
		// log file. An exit value of 0 within 90 s is a pass, and destroyForcibly in the finally
		// block kills a child that hung.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), getClass().getName()).redirectErrorStream(true)
				.redirectOutput(new File("target/exit-test.log")).start();
		try {
			assertTrue(p.waitFor(90, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		} finally {
			p.destroyForcibly();
		}
	}

	/** The JVM of exitEndsMidlet: ends with 0 when Exit on the start menu ended the MIDlet. */
	public static void main(String[] args) throws Exception {
		start();
		TestEnv.home();
		TestEnv.keys(-6, '7');
		// The MIDlet counts as ended once MIDletBridge no longer reports the test's MIDlet
		// instance; the app must also have dropped its current screen for exit code 0.
		boolean ended = TestEnv.waitFor(() -> MIDletBridge.getCurrentMIDlet() != BrowserTest.instance, 10000);
		System.exit(ended && App.getInstance().getCurrentScreen() == null ? 0 : 1);
	}
}
