package gr.talretix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.StandInServer;
import unnamed.App;
import unnamed.ChannelElement;
import unnamed.InputTextEditor;
import unnamed.HomePageLoader;
import unnamed.InputComponent;
import unnamed.Menu;
import unnamed.SharedContainer;
import unnamed.SiteLink;
import unnamed.Strings;
import unnamed.UiComponent;

/**
 * Web forms: fields built from the page's tags, edited in the full-screen editor, sent
 * as a GET query or a POST body, the select/radio/checkbox/reset rules, the saved password form,
 * and the search form of the home page's search field.
 */
public class FormsAndSearchTest {
	private static final String FORMS = "http://sample.example/forms.html";
	private static final String ECHO = "http://sample.example/echo";
	private static final int FIRE = -5;

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	// back to the home panel, where the start leaves the app
	@AfterClass
	public static void backHome() throws Exception {
		TestEnv.home();
	}

	@Test
	public void getSubmitSendsQueryInPageEncoding() throws Exception {
		TestEnv.open("http://sample.example/gbk.html");
		type(field(1, 0), "中文");
		assertEquals("中文", field(1, 0).getText());
		int before = StandInServer.requests.size();
		fireOn(field(6, 0));
		// the page says gb2312, so the keyword goes in GB2312 bytes to the resolved action
		assertTrue(TestEnv.waitForPage(ECHO + "?q=%D6%D0%CE%C4"));
		assertEquals("GET", echoed(before).method);
		assertTrue(TestEnv.screenText(), TestEnv.screenText().contains("query: q=%D6%D0%CE%C4"));
	}

	@Test
	public void postSubmitSendsBodyWithPastedText() throws Exception {
		RecordStore clipboard = RecordStore.openRecordStore("clipboard", true);
		byte[] entry = "张三 & co".getBytes("UTF-8");
		clipboard.addRecord(entry, 0, entry.length);
		clipboard.closeRecordStore();
		TestEnv.open(FORMS);
		fireOn(field(1, 1));
		TestEnv.display(InputTextEditor.class);
		TestEnv.fire(Strings.translate("TextArea.paste"));
		List list = TestEnv.display(List.class);
		for (int i = 0; i < list.size(); i++) {
			list.setSelectedIndex(i, "张三 & co".equals(list.getString(i)));
		}
		TestEnv.fire(null);
		assertEquals("张三 & co", TestEnv.display(InputTextEditor.class).getString());
		TestEnv.fire(Strings.translate("TextArea.confirm"));
		int before = StandInServer.requests.size();
		fireOn(field(6, 1));
		assertTrue(TestEnv.waitForPage(ECHO));
		StandInServer.Request r = echoed(before);
		assertEquals("POST", r.method);
		assertEquals("name=%E5%BC%A0%E4%B8%89+%26+co&color=red&size=m", r.body);
		assertTrue(TestEnv.screenText().contains("body: name=%E5%BC%A0%E4%B8%89+%26+co&color=red&size=m"));
	}

	@Test
	public void selectRadioCheckboxAndResetRules() throws Exception {
		TestEnv.open(FORMS);
		InputComponent agree = field(3, 0);
		fireOn(agree);
		assertTrue(agree.isChecked());
		fireOn(field(2, 1));
		assertTrue(field(2, 1).isChecked());
		assertTrue("one radio per group", !field(2, 0).isChecked());
		// FIRE on the drop-down opens its options at the selected one; DOWN and FIRE choose the next
		InputComponent size = field(8, 0);
		fireOn(size);
		assertEquals("m", ((InputComponent) App.getInstance().getFocused()).getText());
		TestEnv.keys(-2, FIRE);
		assertEquals("大", size.getHint());
		// reset: the text, checkbox and radios go back to the page's values
		type(field(1, 1), "other");
		fireOn(field(7, 0));
		assertEquals("xyz", field(1, 1).getText());
		assertTrue(!agree.isChecked() && field(2, 0).isChecked() && !field(2, 1).isChecked());
		int before = StandInServer.requests.size();
		fireOn(field(6, 1));
		assertTrue(TestEnv.waitForPage(ECHO));
		assertEquals("name=xyz&color=red&size=l", echoed(before).body);
		// a select tagged "yoyoindex" (the proxy's page jump) sends its form as soon as one is chosen
		TestEnv.open(FORMS);
		fireOn(field(8, 1));
		before = StandInServer.requests.size();
		TestEnv.keys(-2, FIRE);
		assertTrue(TestEnv.waitForPage(ECHO + "?yoyoindex=2"));
		assertEquals("GET", echoed(before).method);
	}

	@Test
	public void urlFieldSuggestionsLeaveTheFormWhole() throws Exception {
		TestEnv.open(FORMS);
		fireOn(field(10, 0));
		TestEnv.keys('9');
		assertTrue(TestEnv.waitFor(() -> TestEnv.popup() instanceof Menu, 3000));
		TestEnv.keys(-7);
		fireOn(field(6, 0));
		assertTrue(TestEnv.waitForPage(ECHO + "?word=abc&site=w"));
	}

	@Test
	public void passwordFormIsSavedAndFilledInAgain() throws Exception {
		TestEnv.open(FORMS);
		InputComponent pass = field(1, 3);
		assertEquals(TextField.PASSWORD, pass.getConstraints());
		type(field(1, 2), "me");
		type(pass, "secret");
		int before = StandInServer.requests.size();
		fireOn(field(6, 2));
		assertTrue(TestEnv.waitForPage(ECHO));
		assertEquals("user=me&pass=secret", echoed(before).body);
		// kept as a "cookie": a record store named "*..." that the clear-records tool deletes
		boolean saved = false;
		for (String name : RecordStore.listRecordStores()) {
			saved |= name.startsWith("*");
		}
		assertTrue(saved);
		TestEnv.open(FORMS);
		assertEquals("me", field(1, 2).getText());
		assertEquals("secret", field(1, 3).getText());
		assertEquals("the other forms keep their values", "xyz", field(1, 1).getText());
	}

	@Test
	public void searchLoadsEngineUrlWithKeyword() throws Exception {
		// the next start lays the stored home page out again, and forms.html offers engine 2 too:
		// no engine may be listed twice
		SharedContainer home = SharedContainer.instance;
		Hashtable channels = (Hashtable) ChannelElement.channelIndexes.clone();
		assertNotNull(new HomePageLoader().loadHomePage());
		SharedContainer.instance = home;
		ChannelElement.channelIndexes = channels;
		TestEnv.open(FORMS);
		Form form = openSearchForm('#', '4');
		ChoiceGroup engines = (ChoiceGroup) form.get(1);
		assertEquals(2, engines.size());
		assertEquals("搜索一", engines.getString(0));
		assertEquals("搜索二", engines.getString(1));
		assertNotNull("icon decoded", engines.getImage(1));
		((TextField) form.get(0)).setString("手机 浏览器");
		engines.setSelectedIndex(1, true);
		int before = StandInServer.requests.size();
		TestEnv.fire(Strings.translate("Form.confirm"));
		String url = ECHO + "?engine=2&q=%E6%89%8B%E6%9C%BA+%E6%B5%8F%E8%A7%88%E5%99%A8";
		assertTrue(TestEnv.waitForPage(url));
		assertEquals(url, echoed(before).target);
	}

	@Test
	public void engineWhoseIconFailsIsListedWithoutIt() throws Exception {
		RecordStore store = RecordStore.openRecordStore("searchengine", true);
		byte[] engine = new SiteLink("搜索三", ECHO + "?engine=3&q=", "AAAA").serialize();
		int id = store.addRecord(engine, 0, engine.length);
		store.closeRecordStore();
		try {
			ChoiceGroup engines = (ChoiceGroup) openSearchForm('#', '4').get(1);
			assertEquals("搜索三", engines.getString(engines.size() - 1));
			assertNotNull("the other icons still shown", engines.getImage(0));
			TestEnv.fire(Strings.translate("Form.cancel"));
		} finally {
			store = RecordStore.openRecordStore("searchengine", true);
			store.deleteRecord(id);
			store.closeRecordStore();
		}
	}

	@Test
	public void emptyKeywordAlertsAndCancelReturns() throws Exception {
		Form form = openSearchForm('#', '4');
		((TextField) form.get(0)).setString(" ");
		TestEnv.fire(Strings.translate("Form.confirm"));
		assertTrue(TestEnv.waitFor(() -> TestEnv.display() == App.getInstance(), 5000));
		assertEquals(Strings.translate("Form.inputKeyword") + "\n", TestEnv.popupText());
		TestEnv.keys(-7);
		assertTrue(TestEnv.waitFor(() -> TestEnv.popup() == null, 5000));
		// the start menu's third row, Search, opens it too
		form = openSearchForm(-6, '3');
		TestEnv.fire(Strings.translate("Form.cancel"));
		assertTrue(TestEnv.waitFor(() -> TestEnv.display() == App.getInstance(), 5000));
		assertEquals(BrowserTest.mainPanel, App.getInstance().getCurrentScreen());
		assertEquals(11, ((InputComponent) App.getInstance().getFocused()).getType());
	}

	// ---------------------------------------------------------------- helpers

	/** The nth form field of the given InputComponent type on the current screen. */
	private static InputComponent field(int type, int nth) {
		Vector items = ((Menu) App.getInstance().getCurrentScreen()).container.getItems(true);
		for (int i = 0; i < items.size(); i++) {
			Object o = items.elementAt(i);
			if (o instanceof InputComponent && ((InputComponent) o).getType() == type && nth-- == 0) {
				return (InputComponent) o;
			}
		}
		throw new AssertionError("no field of type " + type);
	}

	/**
	 * Moves the focus to c with UP (or else DOWN), as the user does, and presses FIRE on it. UP
	 * first: past the bottom of forms.html its "yoyoindex" select has the next part loaded.
	 */
	private static void fireOn(UiComponent c) throws Exception {
		for (int i = 0; i < 60 && App.getInstance().getFocused() != c; i++) {
			TestEnv.keys(i < 30 ? -1 : -2);
		}
		assertEquals(c, App.getInstance().getFocused());
		TestEnv.keys(FIRE);
	}

	private static void type(InputComponent c, String text) throws Exception {
		fireOn(c);
		TestEnv.type(text);
	}

	/** Opens the search form from the home page: the keys focus the search field, FIRE opens it. */
	private static Form openSearchForm(int... keys) throws Exception {
		TestEnv.home();
		TestEnv.keys(keys);
		assertEquals(11, ((InputComponent) App.getInstance().getFocused()).getType());
		TestEnv.keys(FIRE);
		Form form = TestEnv.display(Form.class);
		assertEquals(Strings.translate("Form.inputKeyword"), form.getTitle());
		return form;
	}

	/** The first request to the echo page since the stand-in had before of them. */
	private static StandInServer.Request echoed(int before) {
		synchronized (StandInServer.requests) {
			for (int i = before; i < StandInServer.requests.size(); i++) {
				StandInServer.Request r = StandInServer.requests.get(i);
				if (r.target != null && r.target.startsWith(ECHO)) {
					return r;
				}
			}
		}
		throw new AssertionError("nothing sent to " + ECHO);
	}
}
