package gr.talretix.main;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

import stubs.StandInServer;
import unnamed.App;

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
		waitFor(() -> App.getInstance() != null, 20000);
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
}
