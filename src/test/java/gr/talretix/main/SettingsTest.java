/*
 * Drives the settings screens with simulated phone keys and checks three effects: what is written
 * to the "config" record store, what the theme then hands out (colours and font sizes), and what
 * page requests carry. Each test starts and ends on the home panel with settings reset, so choices
 * do not carry from one test to the next. choose() is the shared step for select fields: it opens
 * the option popup, checks where it opens, moves to an option and confirms it. config() reads the
 * store directly, so tests see what was persisted rather than what is held in memory.
 */
package gr.talretix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.StandInServer;
import unnamed.App;
import unnamed.ChannelElement;
import unnamed.GeneralSettings;
import unnamed.InputComponent;
import unnamed.Menu;
import unnamed.SettingsScreen;
import unnamed.SharedContainer;
import unnamed.Strings;
import unnamed.UiComponent;

/** Settings and themes: the system settings form, themes, font size, restore, and where settings act. */
public class SettingsTest {
	/**
	 * Key codes as passed to TestEnv.keys; the negative values stand for the arrow, fire and soft
	 * keys.
	 */
	static final int DOWN = -2, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	/**
	 * Runs both before and after each test, so even a test that fails part-way leaves the home
	 * panel shown and the settings reset for the next one.
	 */
	@Before
	@After
	public void defaults() throws Exception {
		TestEnv.home();
		SettingsScreen.resetSettings();
	}

	/** Start menu > All > Settings, the focus on its first row. */
	static void openSettingsMenu() throws Exception {
		TestEnv.keys(SOFT_LEFT, FIRE, DOWN, DOWN, DOWN, FIRE);
	}

	/**
	 * Reads the private bgColor field by reflection, because the tests need the colour a component
	 * actually holds after a theme change, not only what the theme reports.
	 */
	static int bg(UiComponent c) throws Exception {
		Field f = UiComponent.class.getDeclaredField("bgColor");
		f.setAccessible(true);
		return f.getInt(c);
	}

	/** The one record of store "config", or null when it has none. */
	static GeneralSettings config() throws Exception {
		// Opened with create set to true, so a missing store is created empty and reads as null
		// instead of throwing; the finally block closes what was opened.
		RecordStore store = RecordStore.openRecordStore("config", true);
		try {
			return store.getNumRecords() == 0 ? null
					: GeneralSettings.fromBytes(store.enumerateRecords(null, null, false).nextRecord());
		} finally {
			store.closeRecordStore();
		}
	}

	/** FIRE on the focused select field opens its options; DOWN to option and FIRE takes it. */
	static InputComponent choose(int option, String label) throws Exception {
		InputComponent field = (InputComponent) App.getInstance().getFocused();
		TestEnv.keys(FIRE);
		// The expected popup top is the field's absolute bottom: its height plus the y of the
		// field and of every ancestor. For example, a field 20 high at y 30 inside a container at
		// y 50 gives 100.
		int under = field.getHeight();
		for (UiComponent c = field; c != null; c = c.getParent()) {
			under += c.getY();
		}
		assertEquals("the options open under the field", under, TestEnv.popup().getY());
		// Presses DOWN option + 1 times, for example three times for option 2, before reading the
		// focused row.
		for (int i = 0; i <= option; i++) {
			TestEnv.keys(DOWN);
		}
		InputComponent row = (InputComponent) App.getInstance().getFocused();
		// A popup row is neither the field itself nor a sibling of it, which tells it apart from
		// the form's next field.
		assertTrue("a row of the option popup", row != field && row.getParent() != field.getParent());
		assertEquals(label, row.getHint());
		TestEnv.keys(FIRE);
		assertTrue(App.getInstance().getFocused() == field);
		return field;
	}

	@Test
	public void systemSettingsFormSavesEachChoiceToConfig() throws Exception {
		openSettingsMenu();
		TestEnv.keys(FIRE);
		Menu form = (Menu) App.getInstance().getCurrentScreen();
		assertEquals(Strings.translate("Config.systemSettings"), form.getTitle());
		TestEnv.keys(DOWN);
		// labels[i] is both the option text that choose() checks and the hint the field must show
		// afterwards; options[i] is the position passed to choose() for that same field.
		String[] labels = { "Config.large", "Config.50k", "Config.standardColor", "Config.news" };
		int[] options = { 2, 3, 3, 1 };
		for (int i = 0; i < labels.length; i++) {
			String label = Strings.translate(labels[i]);
			assertEquals(label, choose(options[i], label).getHint());
			TestEnv.keys(DOWN);
		}
		TestEnv.keys(SOFT_LEFT);
		GeneralSettings saved = config();
		assertEquals("large", saved.getFontSize());
		assertEquals("51200", saved.getSubsection());
		assertEquals("high", saved.getImageQuality());
		assertEquals("news", saved.getStartTab());
		// applied at once, back on the screen the form came from, with the message
		assertEquals(Font.SIZE_LARGE, App.getTheme().getFont("font").getSize());
		assertTrue(App.getInstance().getCurrentScreen() == BrowserTest.mainPanel);
		assertTrue(TestEnv.popupText(), TestEnv.popupText().contains(Strings.translate("Config.saveSuccess")));
	}

	@Test
	public void cancelLeavesConfigAlone() throws Exception {
		openSettingsMenu();
		TestEnv.keys(FIRE, DOWN);
		choose(2, Strings.translate("Config.large"));
		TestEnv.keys(SOFT_RIGHT);
		assertTrue(TestEnv.waitFor(() -> App.getInstance().getCurrentScreen() == BrowserTest.mainPanel, 5000));
		assertEquals(null, config());
		assertEquals(Font.SIZE_SMALL, App.getTheme().getFont("font").getSize());
	}

	@Test
	public void nightThemeAndBackToDefault() throws Exception {
		int day = App.getTheme().getColor("bg.color");
		// the page shown, laid out in the day theme, takes each theme's colours as a whole
		Menu page = TestEnv.load("http://sample.example/page2.html");
		openSettingsMenu();
		TestEnv.keys(DOWN, FIRE, DOWN, FIRE);
		assertEquals("file://night.properties", config().getThemePath());
		assertEquals(0x101418, App.getTheme().getColor("bg.color"));
		// The page was laid out under the day theme, so this checks that the new colour reaches
		// components that already exist, not only the theme table.
		assertEquals(0x101418, bg(page.container));
		openSettingsMenu();
		TestEnv.keys(DOWN, FIRE, FIRE);
		assertEquals("file://theme.properties", config().getThemePath());
		assertEquals(day, App.getTheme().getColor("bg.color"));
		assertEquals(day, bg(page.container));
	}

	@Test
	public void fontSizeChangesTheFontsTheThemeHandsOut() throws Exception {
		openSettingsMenu();
		TestEnv.keys(DOWN, DOWN, FIRE, FIRE);
		assertEquals("large", config().getFontSize());
		assertEquals(Font.SIZE_LARGE, App.getTheme().getFont("font").getSize());
		// the size is replaced, the style kept
		assertEquals(Font.SIZE_LARGE, App.getTheme().getFont("label.font").getSize());
		assertTrue(App.getTheme().getFont("label.font").isBold());
		openSettingsMenu();
		TestEnv.keys(DOWN, DOWN, FIRE, DOWN, DOWN, FIRE);
		assertEquals("small", config().getFontSize());
		assertEquals(Font.SIZE_SMALL, App.getTheme().getFont("font").getSize());
	}

	@Test
	public void restoreDeletesConfig() throws Exception {
		// Night theme and large font are set first, so the restore visibly changes both values
		// back.
		SettingsScreen.setTheme(SettingsScreen.THEME_NIGHT);
		SettingsScreen.setFontSize(SettingsScreen.FONT_LARGE);
		openSettingsMenu();
		TestEnv.keys(DOWN, DOWN, DOWN, FIRE);
		assertEquals(null, config());
		assertEquals(0xFFFFFF, App.getTheme().getColor("bg.color"));
		assertEquals(Font.SIZE_SMALL, App.getTheme().getFont("font").getSize());
	}

	@Test
	public void pageRequestsCarrySubsectionAndImageQuality() throws Exception {
		GeneralSettings settings = SettingsScreen.loadSettings();
		settings.setSubsection("15360");
		settings.setImageQuality("low");
		SettingsScreen.saveSettings(settings);
		int before = StandInServer.requests.size();
		String url = "http://sample.example/page2.html";
		TestEnv.load(url);
		String query = null;
		synchronized (StandInServer.requests) {
			for (int i = before; i < StandInServer.requests.size(); i++) {
				// Keeps the query of the last request whose target is the url; if none matched,
				// query stays null and the assertion below fails.
				if (url.equals(StandInServer.requests.get(i).target)) {
					query = StandInServer.requests.get(i).query;
				}
			}
		}
		assertTrue(query, query.endsWith("&radio=low&size=15360"));
	}

	@Test
	public void startTabChoosesTheFirstTabOfTheHomePage() throws Exception {
		GeneralSettings settings = SettingsScreen.loadSettings();
		settings.setStartTab("news");
		SettingsScreen.saveSettings(settings);
		// a start builds the home page again; its channels would count on from the first one's
		Hashtable channels = ChannelElement.channelIndexes;
		ChannelElement.channelIndexes = new Hashtable();
		try {
			BrowserTest.instance.run();
			assertTrue(App.getInstance().getCurrentScreen() == BrowserTest.mainPanel);
			assertEquals(1, SharedContainer.instance.getTabBar().getSelectedIndex());
			assertTrue(TestEnv.screenText(), TestEnv.screenText().contains("今日新闻"));
		} finally {
			ChannelElement.channelIndexes = channels;
			SharedContainer.instance.getTabBar().setSelectedIndex(0);
		}
	}
}
