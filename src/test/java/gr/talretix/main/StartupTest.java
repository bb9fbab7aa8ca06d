package gr.talretix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.App;
import unnamed.ChannelElement;
import unnamed.Menu;
import unnamed.RecordStorage;
import unnamed.SettingsScreen;
import unnamed.SharedContainer;
import unnamed.SiteLink;
import unnamed.Strings;
import unnamed.StoreNamer;
import unnamed.TabBar;

/** Start-up: the MIDlet shows its home panel built from the stand-in home server's home.html. */
public class StartupTest {
	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	@Test
	public void showsHomePanelFromHomeServer() throws Exception {
		// other tests may have left the home panel since (TestEnv.home() shows it again)
		assertTrue("home panel built", TestEnv.waitFor(() -> App.getInstance() != null
				&& BrowserTest.mainPanel != null, 20000));
		assertTrue(BrowserTest.mainPanel instanceof Menu);
		assertTrue(TestEnv.requested("www.home.example", "/HomeServer/test/res/homever.txt"));
		assertTrue(TestEnv.requested("www.home.example", "/HomeServer/test/res/home.html"));
		// the tabs are home.html's <channel> tags, in page order
		assertEquals(3, ChannelElement.channelIndexes.size());
		assertTrue(ChannelElement.channelIndexes.containsKey("nav"));
		assertTrue(ChannelElement.channelIndexes.containsKey("news"));
		assertTrue(ChannelElement.channelIndexes.containsKey("bookmark"));
		// the <search> tags became the stored search engines
		Vector engines = RecordStorage.loadRecords("searchengine");
		StringBuffer titles = new StringBuffer();
		for (int i = 0; i < engines.size(); i++) {
			titles.append(((SiteLink) engines.elementAt(i)).getTitle()).append(';');
		}
		assertTrue(titles.toString(), titles.indexOf("搜索一") >= 0 && titles.indexOf("搜索二") >= 0);
	}

	/** What startApp does on a start (the MIDlet itself starts only once per JVM). */
	private static void restart() throws Exception {
		assertTrue(TestEnv.waitFor(() -> BrowserTest.mainPanel != null, 20000));
		SettingsScreen.initDefaultSites();
		BrowserTest.instance.run();
	}

	private static int count(String text, String part) {
		int n = 0;
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
			n++;
		}
		return n;
	}

	@Test
	public void secondStartOfflineShowsStoredHomePage() throws Exception {
		restart();
		int engines = RecordStorage.loadRecords("searchengine").size();
		TestEnv.server.stop();
		try {
			restart();
		} finally {
			TestEnv.server.start(TestEnv.port);
		}
		assertSame(BrowserTest.mainPanel, App.getInstance().getCurrentScreen());
		assertTrue(TestEnv.screenText(), TestEnv.screenText().contains("示例首页"));
		// the tabs are numbered anew, and the engines are not stored twice
		assertEquals(new Integer(2), ChannelElement.channelIndexes.get("bookmark"));
		assertEquals(engines, RecordStorage.loadRecords("searchengine").size());
	}

	@Test
	public void firstStartWhoseHomePageFailedKeepsBookmarksAndTheNextFetchesIt() throws Exception {
		// a first start (a new VM: no tabs yet): the server gives its version, then no home.html
		File page = new File("stubs/site/www.home.example/HomeServer/test/res/home.html");
		File away = new File(page.getPath() + ".away");
		for (String store : new String[] { "HOMEVERSION", "HOMECONTENT" }) {
			try {
				RecordStore.deleteRecordStore(store);
			} catch (Exception e) {
				// not there
			}
		}
		ChannelElement.channelIndexes.clear();
		assertTrue(page.renameTo(away));
		try {
			restart();
		} finally {
			assertTrue(away.renameTo(page));
		}
		// with no bookmark tab to refresh, the first bookmark moves down and the menu closes
		TestEnv.keys('#', '2', -2, -6, '5');
		assertNull(TestEnv.popup());
		// the next start gets the home page
		restart();
		assertTrue(TestEnv.screenText(), TestEnv.screenText().contains("示例首页"));
	}

	@Test
	public void arrowKeysOnTabBarSwitchTabs() throws Exception {
		TestEnv.home();
		SharedContainer.instance.getTabBar().setSelectedIndex(0);
		TestEnv.keys(-2);
		assertTrue(App.getInstance().getFocused() instanceof TabBar);
		TestEnv.keys(-4);
		assertTrue(TestEnv.screenText(), TestEnv.screenText().contains("今日新闻"));
		TestEnv.keys(-3);
		assertTrue(TestEnv.screenText(), TestEnv.screenText().contains("示例首页"));
	}

	@Test
	public void firstRunBookmarksListedInBookmarkTab() throws Exception {
		// a first run: no settings and no bookmarks yet; a second start adds none again
		String root = new StoreNamer().hexDigest("bookmark_/");
		for (String store : new String[] { "config", root }) {
			try {
				RecordStore.deleteRecordStore(store);
			} catch (Exception e) {
				// not there
			}
		}
		restart();
		restart();
		TestEnv.home();
		TestEnv.keys(-2, -3); // LEFT from the first tab goes round to the last one
		String text = TestEnv.screenText();
		assertEquals(text, 1, count(text, Strings.translate("Config.sina")));
		assertEquals(text, 1, count(text, Strings.translate("Config.baidu")));
		assertEquals(text, 1, count(text, Strings.translate("Config.kong")));
	}
}
