package gr.talretix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.StandInServer;
import unnamed.AlertBox;
import unnamed.App;
import unnamed.AppForm;
import unnamed.Container;
import unnamed.FileItem;
import unnamed.GeneralSettings;
import unnamed.ImageElement;
import unnamed.InputComponent;
import unnamed.Menu;
import unnamed.SettingsScreen;
import unnamed.Strings;
import unnamed.UiComponent;

/**
 * Loading and showing pages: the address typed on the keypad, the proxy transport, rendering,
 * failed loads, progress and cancel, links, link numbers, arrows, back/forward and the keypad
 * shortcuts, all through the phone's keys.
 */
public class PageLoadingTest {
	private static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	/** From the home panel: #1 focuses the address field, emptied, and FIRE edits it. */
	private static InputComponent editAddress() throws Exception {
		TestEnv.home();
		TestEnv.keys('#', '1');
		InputComponent field = (InputComponent) App.getInstance().getFocused();
		assertEquals(10, field.getType());
		field.setText("");
		TestEnv.keys(FIRE);
		return field;
	}

	/** Goes to address (typed into the address field at once) and waits for it. */
	private static void open(String address) throws Exception {
		editAddress().setText(address);
		TestEnv.keys(FIRE);
		assertTrue(address, TestEnv.waitForPage("http://" + address));
		assertTrue(TestEnv.waitFor(() -> !App.getInstance().isBusy(), 10000));
	}

	private static String focusedText() {
		UiComponent f = App.getInstance().getFocused();
		return f instanceof FileItem ? ((FileItem) f).getText() : String.valueOf(f);
	}

	@Test
	public void addressTypedOnKeypadLoadsPage() throws Exception {
		InputComponent field = editAddress();
		// sample.example/page2.html, one letter after the other (no key twice in a row)
		TestEnv.keys('7', '7', '7', '7', '2', '6', '7', '5', '5', '5', '3', '3', '1', '3', '3', '9', '9', '2',
				'6', '7', '5', '5', '5', '3', '3', '1', '1', '1', '1', '1', '1', '7', '2', '4', '3', '3', '2', '2',
				'2', '2', '1', '4', '4', '8', '6', '5', '5', '5');
		assertEquals("sample.example/page2.html", field.getText());
		TestEnv.keys(SOFT_LEFT);
		assertTrue(TestEnv.waitForPage("http://sample.example/page2.html"));
		assertTrue(TestEnv.screenText().contains("第二页的内容。"));
	}

	@Test
	public void emptyAddressOrWwwShowsAlert() throws Exception {
		editAddress();
		TestEnv.keys(FIRE);
		assertTrue(TestEnv.popup() instanceof AlertBox);
		assertEquals(Strings.translate("InputComponent.inputurl") + "\n", TestEnv.text(TestEnv.popup(), true));
		// a key pressed again goes on to its next letter, round to the first; a second after the
		// last press the letter is done and the same key starts a new one
		InputComponent field = editAddress();
		TestEnv.keys('9', '9', '9', '9', '9', '9');
		assertEquals("w", field.getText());
		for (int i = 0; i < 2; i++) {
			Thread.sleep(1300);
			TestEnv.keys('9');
		}
		assertEquals("www", field.getText());
		TestEnv.keys('1', FIRE);
		assertEquals("www.", field.getText());
		assertTrue(TestEnv.popup() instanceof AlertBox);
	}

	@Test
	public void suggestionsPopupCompletesOrCancels() throws Exception {
		HistoryScreen.addHistory("第二页", "http://sample.example/page2.html");
		InputComponent field = editAddress();
		TestEnv.keys('7', '7', '7', '7');
		// a second after the last key the suggestions show under the field
		assertTrue(TestEnv.waitFor(() -> TestEnv.popup() instanceof Menu, 3000));
		String rows = TestEnv.text(TestEnv.popup(), true);
		assertTrue(rows, rows.contains("sample.example/page2.html\n"));
		// the right soft key closes them and ends the editing
		TestEnv.keys(SOFT_RIGHT);
		assertTrue(TestEnv.waitFor(() -> field.urlEditor.mEditing == false, 3000));
		assertNull(TestEnv.popup());
		assertEquals("s", field.getText());
		// editing again, DOWN shows them and picks one; the left soft key goes there
		TestEnv.keys(FIRE, DOWN);
		assertTrue(TestEnv.popup() instanceof Menu);
		for (int i = 0; i < 20
				&& !"sample.example/page2.html".equals(((InputComponent) App.getInstance().getFocused()).getText()); i++) {
			TestEnv.keys(DOWN);
		}
		TestEnv.keys(SOFT_LEFT);
		assertTrue(TestEnv.waitForPage("http://sample.example/page2.html"));
	}

	@Test
	public void samplePageComesThroughProxyAndIsShown() throws Exception {
		int before = StandInServer.requests.size();
		open("sample.example/index.html");
		Menu screen = (Menu) App.getInstance().getCurrentScreen();
		assertEquals("示例首页", screen.getTitle());
		assertEquals("这是一个示例页面。\n第二行文字。\n第二页\n表单\n自动跳转\n长篇\n", TestEnv.screenText());
		assertEquals(4, screen.container.getItems(true).size());
		// the page came from Process, its image from ImageProcess, with the settings' options
		GeneralSettings settings = SettingsScreen.loadSettings();
		String options = "radio=" + settings.getImageQuality() + "&size=" + settings.getSubsection();
		boolean page = false;
		boolean image = false;
		synchronized (StandInServer.requests) {
			for (StandInServer.Request r : StandInServer.requests.subList(before, StandInServer.requests.size())) {
				page |= "/PandaServer/Process".equals(r.path) && r.query.endsWith(options)
						&& "http://sample.example/index.html".equals(r.target);
				image |= "/PandaServer/ImageProcess".equals(r.path) && r.query.endsWith(options)
						&& "http://sample.example/logo.png".equals(r.target);
			}
		}
		assertTrue("page through Process", page);
		assertTrue("image through ImageProcess", image);
		ImageElement logo = null;
		for (Vector todo = new Vector(screen.container.children); !todo.isEmpty();) {
			Object c = todo.remove(0);
			if (c instanceof ImageElement) {
				logo = (ImageElement) c;
			} else if (c instanceof Container) {
				todo.addAll(((Container) c).children);
			}
		}
		assertTrue("image shown", logo != null && logo.getImage() != null && logo.getImage().getWidth() > 1);
		// a meta refresh goes on to its target by itself
		open("sample.example/refresh.html");
		assertTrue(TestEnv.waitFor(() -> TestEnv.screenText().contains("第二页的内容。"), 5000));
	}

	@Test
	public void chunkedPageWithoutLengthIsShown() throws Exception {
		open("sample.example/page2.html?chunked=1");
		assertTrue(TestEnv.screenText(), TestEnv.screenText().contains("第二页的内容。"));
	}

	@Test
	public void failedLoadShowsConnectFailed() throws Exception {
		editAddress().setText("nowhere.example");
		TestEnv.keys(FIRE);
		assertTrue(TestEnv.waitFor(() -> TestEnv.screenText().startsWith("无法连接网络。"), 10000));
		assertTrue(TestEnv.requested("nowhere.example", ""));
		// the failure page is no history entry, but 5 still goes home from it
		TestEnv.keys('5');
		assertTrue(App.getInstance().getCurrentScreen() == BrowserTest.mainPanel);
	}

	@Test
	public void cancelStopsSlowLoad() throws Exception {
		editAddress().setText("sample.example/page2.html?delay=3000");
		TestEnv.keys(FIRE);
		// the progress bar shows, and the right soft key is the page's cancel command
		assertTrue(TestEnv.waitFor(() -> App.getInstance().isBusy(), 5000));
		Thread.sleep(300);
		TestEnv.keys(SOFT_RIGHT);
		assertFalse(App.getInstance().isBusy());
		Thread.sleep(3500);
		assertTrue(App.getInstance().getCurrentScreen() == BrowserTest.mainPanel);
		assertFalse(TestEnv.screenText().contains("第二页的内容。"));
	}

	@Test
	public void newSuggestionsReplaceTheOnesShowing() throws Exception {
		InputComponent field = editAddress();
		TestEnv.keys('9');
		assertTrue(TestEnv.waitFor(() -> TestEnv.popup() instanceof Menu, 3000));
		UiComponent first = TestEnv.popup();
		TestEnv.keys('9');
		assertTrue(TestEnv.waitFor(() -> TestEnv.popup() instanceof Menu && TestEnv.popup() != first, 3000));
		// 取消 closes the one list there is, and the keys go to the address field again
		TestEnv.keys(SOFT_RIGHT);
		assertNull(TestEnv.popup());
		assertTrue(App.getInstance().getFocused() == field);
		TestEnv.keys(FIRE);
		assertTrue(field.urlEditor.mEditing);
		TestEnv.keys(SOFT_RIGHT);
	}

	@Test
	public void linkOpensOnFire() throws Exception {
		open("sample.example/index.html");
		TestEnv.keys(DOWN);
		assertEquals("第二页", focusedText());
		TestEnv.keys(FIRE);
		assertTrue(TestEnv.waitForPage("http://sample.example/page2.html"));
		// the folding section's header shows its sign and text before it is first opened
		TestEnv.keys(DOWN);
		assertEquals("更多内容", focusedText());
		assertTrue(App.getInstance().getFocused().getParent().getWidth() > 0);
	}

	@Test
	public void oneItemHighlightedAtATime() throws Exception {
		TestEnv.home();
		TestEnv.keys('#', '4');
		TestEnv.keys('#', '1');
		assertEquals(1, highlighted(BrowserTest.mainPanel));
		open("sample.example/long.html");
		TestEnv.keys(DOWN, DOWN, '*', '5', '1');
		assertEquals("链接五", focusedText());
		assertEquals(1, highlighted(App.getInstance().getCurrentScreen()));
	}

	/** The number of focusable items on screen drawn highlighted. */
	private static int highlighted(UiComponent screen) {
		int n = 0;
		Vector items = ((Menu) screen).container.getItems(true);
		for (int i = 0; i < items.size(); i++) {
			n += ((UiComponent) items.elementAt(i)).isHighlighted() ? 1 : 0;
		}
		return n;
	}

	@Test
	public void longPageLoadsNextAndPreviousPartAtScrollEnds() throws Exception {
		open("sample.example/book.html");
		assertTrue(TestEnv.screenText().contains("第1段") && !TestEnv.screenText().contains("第240段"));
		for (int i = 0; i < 300 && !TestEnv.waitForPage("http://sample.example/book.html?yoyoindex=2", 0); i++) {
			TestEnv.keys(DOWN);
		}
		assertTrue(TestEnv.waitForPage("http://sample.example/book.html?yoyoindex=2"));
		assertTrue(TestEnv.waitFor(() -> !App.getInstance().isBusy(), 10000));
		assertFalse(TestEnv.screenText().contains("第1段"));
		for (int i = 0; i < 300 && !TestEnv.waitForPage("http://sample.example/book.html?yoyoindex=1", 0); i++) {
			TestEnv.keys(UP);
		}
		assertTrue(TestEnv.waitForPage("http://sample.example/book.html?yoyoindex=1"));
		assertTrue(TestEnv.waitFor(() -> TestEnv.screenText().contains("第1段"), 10000));
	}

	@Test
	public void linkNumbersJumpToLink() throws Exception {
		open("sample.example/long.html");
		Menu screen = (Menu) App.getInstance().getCurrentScreen();
		// '*' shows the numbers; 5 and 1 make 51, the fifth link (not the home page shortcut 5)
		TestEnv.keys('*', '5', '1');
		assertTrue(App.getInstance().getCurrentScreen() == screen);
		assertEquals("链接五", focusedText());
		TestEnv.keys(FIRE);
		assertTrue(TestEnv.waitForPage("http://sample.example/page2.html"));
		assertFalse(UiComponent.showLinkNumbers);
	}

	@Test
	public void arrowsMoveFocusAndScroll() throws Exception {
		open("sample.example/long.html");
		Menu screen = (Menu) App.getInstance().getCurrentScreen();
		for (int i = 0; i < 6; i++) {
			TestEnv.keys(DOWN);
		}
		assertEquals("链接六", focusedText());
		// the last link lies below the view at first: the page scrolls to show it
		assertTrue(TestEnv.waitFor(() -> screen.getScrollY() > 0, 3000));
		TestEnv.keys(UP);
		assertEquals("链接五", focusedText());
	}

	@Test
	public void rightPagesDownByAWholePage() throws Exception {
		open("sample.example/book.html");
		Menu screen = (Menu) App.getInstance().getCurrentScreen();
		// a page is 40% of the view (73 pixels here), which the animation's three steps do not divide
		int page = 40 * (screen.getHeight() - App.getTheme().topBarHeight - App.getTheme().bottomBarHeight) / 100;
		TestEnv.keys(RIGHT);
		assertTrue(TestEnv.waitFor(() -> screen.getScrollY() == page, 3000));
	}

	@Test
	public void backAndForwardRestoreFocus() throws Exception {
		open("sample.example/index.html");
		TestEnv.keys(DOWN, DOWN);
		assertEquals("表单", focusedText());
		TestEnv.keys(FIRE);
		assertTrue(TestEnv.waitForPage("http://sample.example/forms.html"));
		TestEnv.keys('7');
		assertTrue(TestEnv.waitForPage("http://sample.example/index.html"));
		assertEquals("表单", focusedText());
		TestEnv.keys('9');
		assertTrue(TestEnv.waitForPage("http://sample.example/forms.html"));
		// the same from the menu: All > Navigate > Back 7, then Forward 9
		TestEnv.keys(SOFT_LEFT, FIRE, DOWN, FIRE, '2');
		assertTrue(TestEnv.waitForPage("http://sample.example/index.html"));
		assertEquals("表单", focusedText());
		TestEnv.keys(SOFT_LEFT, FIRE, DOWN, FIRE, '1');
		assertTrue(TestEnv.waitForPage("http://sample.example/forms.html"));
	}

	@Test
	public void keypadShortcuts() throws Exception {
		open("sample.example/page2.html");
		int before = StandInServer.requests.size();
		UiComponent shown = App.getInstance().getCurrentScreen();
		TestEnv.keys('#', '5');
		assertTrue("#5 reloads", TestEnv.waitFor(() -> StandInServer.requests.size() > before
				&& App.getInstance().getCurrentScreen() != shown && !App.getInstance().isBusy(), 5000));
		TestEnv.keys('#', '3');
		String form = TestEnv.text(App.getInstance().getCurrentScreen(), true);
		assertTrue("#3 adds a bookmark: " + form, form.contains("\n第二页\n")
				&& form.contains("\nhttp://sample.example/page2.html\n"));
		open("sample.example/page2.html");
		TestEnv.keys('#', '2');
		assertTrue("#2 bookmarks", App.getInstance().getCurrentScreen() instanceof BookmarkScreen);
		open("sample.example/page2.html");
		TestEnv.keys('5');
		assertTrue("5 home", App.getInstance().getCurrentScreen() == BrowserTest.mainPanel);
		TestEnv.keys('#', '4');
		assertEquals("#4 search field", 11, ((InputComponent) App.getInstance().getFocused()).getType());
		TestEnv.keys('#', '1');
		assertEquals("#1 address field", 10, ((InputComponent) App.getInstance().getFocused()).getType());
		TestEnv.home();
		TestEnv.keys('#');
		assertTrue("# alone lists the shortcuts", TestEnv.waitFor(() -> App.getInstance().getCurrentScreen() instanceof AppForm
				&& TestEnv.screenText().contains(Strings.translate("StartMenu.goBack") + " 7"), 3000));
		TestEnv.keys(SOFT_RIGHT);
		assertTrue(TestEnv.waitFor(() -> App.getInstance().getCurrentScreen() == BrowserTest.mainPanel, 3000));
	}
}
