package gr.talretix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.App;
import unnamed.ChannelElement;
import unnamed.Menu;
import unnamed.RecordStorage;
import unnamed.SiteLink;

/** Start-up: the MIDlet shows its home panel built from the stand-in home server's home.html. */
public class StartupTest {
	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	@Test
	public void showsHomePanelFromHomeServer() throws Exception {
		assertTrue("home panel shown", TestEnv.waitFor(() -> App.getInstance() != null
				&& BrowserTest.mainPanel != null && App.getInstance().getCurrentScreen() == BrowserTest.mainPanel, 20000));
		assertTrue(App.getInstance().getCurrentScreen() instanceof Menu);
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
}
