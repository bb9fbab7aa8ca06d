package gr.talretix.main;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.app.Headless;

import stubs.StandInServer;
import unnamed.App;
import unnamed.Container;
import unnamed.InputTextEditor;
import unnamed.FileItem;
import unnamed.InputComponent;
import unnamed.Menu;
import unnamed.NavigationHistory;
import unnamed.Page;
import unnamed.Strings;
import unnamed.UiComponent;

/**
 * Shared test setup: once per JVM, the stand-in server on a free port (the emulator's HTTP goes
 * to it as a proxy), a temporary JSR-75 file root, and the MIDlet started headless in MicroEmulator.
 */
public final class TestEnv {
	public static StandInServer server;
	public static int port;
	/** The phone's file system: MicroEmulator's FileSystem uses user.home/.microemulator/filesystem. */
	public static File fileRoot;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		server = new StandInServer(new File("stubs/site"));
		port = server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		File home = Files.createTempDirectory("emulator-home").toFile();
		System.setProperty("user.home", home.getPath());
		fileRoot = new File(home, ".microemulator/filesystem");
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--impl",
				"org.microemu.cldc.file.FileSystem", "gr.talretix.main.BrowserTest" });
		assertTrue("home panel built", waitFor(() -> App.getInstance() != null && BrowserTest.mainPanel != null, 30000));
	}

	/** Polls until the condition holds or the time is up; returns the last result. */
	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
		}
		return true;
	}

	/** True when the server got a request for host and path (for a proxy request: its target). */
	public static boolean requested(String host, String path) {
		synchronized (StandInServer.requests) {
			for (StandInServer.Request r : StandInServer.requests) {
				String url = r.target != null ? r.target : "http://" + r.host + r.path;
				if (url.replaceFirst("^http://([^/:]*)(:\\d+)?", "$1").equals(host + path)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Presses and releases each key on the canvas, as the phone's keypad does. */
	public static void keys(int... codes) throws Exception {
		Method pressed = App.class.getDeclaredMethod("keyPressed", int.class);
		pressed.setAccessible(true);
		for (int code : codes) {
			pressed.invoke(App.getInstance(), code);
			App.getInstance().keyReleased(code);
			Thread.sleep(50);
		}
	}

	/** Back to the home panel with no popups, as after start-up. */
	public static void home() throws Exception {
		App app = App.getInstance();
		app.clearPopup();
		NavigationHistory.getInstance().returnHomeIfNeeded();
		app.showScreen(BrowserTest.mainPanel);
		app.focus(null);
	}

	/** The page the history is on (null on the home page). */
	public static Page page() {
		return NavigationHistory.getInstance().getCurrentBrowserPage();
	}

	/** Waits until the history is on a page loaded from url. */
	public static boolean waitForPage(String url) throws InterruptedException {
		return waitForPage(url, 20000);
	}

	public static boolean waitForPage(String url, long millis) throws InterruptedException {
		return waitFor(() -> page() != null && url.equals(page().getLastUrl())
				&& App.getInstance().getCurrentScreen() instanceof Menu
				&& ((Menu) App.getInstance().getCurrentScreen()).getPageListener() == page(), millis);
	}

	/** From the home panel, opens url and waits for its page screen. */
	public static Menu open(String url) throws Exception {
		home();
		return load(url);
	}

	/** Has the browser load url, as a link does, and waits for its page screen. */
	public static Menu load(String url) throws Exception {
		BrowserTest.instance.getBrowser().loadPage(null, url, "GET", null, null, true);
		assertTrue(url, waitForPage(url));
		return (Menu) App.getInstance().getCurrentScreen();
	}

	/** The texts of the text items on the current screen, one per line. */
	public static String screenText() {
		return text(App.getInstance().getCurrentScreen(), false);
	}

	/** The texts of the topmost popup (a menu or an alert), or "" when none is showing. */
	public static String popupText() {
		return text(popup(), false);
	}

	/** The topmost popup over the screen, or null (App keeps them to itself). */
	public static UiComponent popup() {
		try {
			Field f = App.class.getDeclaredField("popups");
			f.setAccessible(true);
			Vector popups = (Vector) f.get(App.getInstance());
			return popups.isEmpty() ? null : (UiComponent) popups.lastElement();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the text items in c (with fields, of the input fields too), one per line. */
	public static String text(UiComponent c, boolean fields) {
		if (c instanceof FileItem) {
			return ((FileItem) c).getText() + "\n";
		}
		if (fields && c instanceof InputComponent) {
			return ((InputComponent) c).getText() + "\n";
		}
		StringBuffer sb = new StringBuffer();
		if (c instanceof Menu) {
			sb.append(text(((Menu) c).container, fields));
		} else if (c instanceof Container) {
			for (int i = 0; i < ((Container) c).size(); i++) {
				sb.append(text(((Container) c).getChild(i), fields));
			}
		}
		return sb.toString();
	}

	/** The LCDUI screen on the display (a TextBox, List or Form), or the canvas. */
	public static Displayable display() {
		return Display.getDisplay(BrowserTest.instance).getCurrent();
	}

	/** The LCDUI screen of type once the display shows it (setCurrent takes effect a little later). */
	public static <T> T display(Class<T> type) throws Exception {
		assertTrue(type.getName(), waitFor(() -> type.isInstance(display()), 20000));
		return type.cast(display());
	}

	/** Types text into the full-screen editor an input field opened, and confirms it. */
	public static void type(String text) throws Exception {
		display(InputTextEditor.class).setString(text);
		fire(Strings.translate("TextArea.confirm"));
	}

	/**
	 * Fires the command labelled label (List.SELECT_COMMAND for null) of the LCDUI screen on the
	 * display, through the screen's own listener.
	 */
	public static void fire(String label) throws Exception {
		Displayable d = display();
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		Command c = label == null ? List.SELECT_COMMAND : null;
		for (Object o : (Vector) commands.invoke(d)) {
			if (((Command) o).getLabel().equals(label)) {
				c = (Command) o;
			}
		}
		if (c == null) {
			throw new AssertionError("no command " + label + " on " + d);
		}
		((CommandListener) listener.invoke(d)).commandAction(c, d);
	}
}
