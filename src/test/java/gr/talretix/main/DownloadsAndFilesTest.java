package gr.talretix.main;

import static gr.talretix.main.TestEnv.display;
import static gr.talretix.main.TestEnv.fire;
import static gr.talretix.main.TestEnv.keys;
import static gr.talretix.main.TestEnv.popup;
import static gr.talretix.main.TestEnv.screenText;
import static gr.talretix.main.TestEnv.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.microedition.ImplFactory;

import stubs.StandInServer;
import unnamed.AlertBox;
import unnamed.App;
import unnamed.Container;
import unnamed.DownloadFileForm;
import unnamed.DownloadManager;
import unnamed.FileBrowser;
import unnamed.FileItem;
import unnamed.StoredRecord;
import unnamed.TaskRow;
import unnamed.UiComponent;

/**
 * The download manager (All > 文件 > 下载管理; record store "download"; files.example on the stand-in) and
 * the file browser (All > 文件 > 文件列表) on the emulator's JSR-75 root TestEnv.fileRoot.
 */
public class DownloadsAndFilesTest {
	static final int DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, DONE = StoredRecord.FINISHED;

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	@Before
	@After
	public void home() throws Exception {
		// list rebuilds and downloads run on threads that show the manager when they end
		until(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().matches("unnamed\\.(DownloadListRefreshThread|Job|ResumeThread)")));
		TestEnv.home();
	}

	@Test
	public void newDownloadGoesIntoTheChosenFolderUnderTheChosenName() throws Exception {
		new File(TestEnv.fileRoot, "c/dlnew").mkdirs();
		fileMenu(2);
		until(() -> app().getCurrentScreen() == DownloadManager.getMainScreen());
		menu(1, 4); // 下载管理 > 新建
		assertEquals("http://files.example/pack/browser.jar", display(TextBox.class).getString());
		fire("确定");
		keys(DOWN, FIRE); // the name field opens its editor
		type("new.jar");
		keys(DOWN, FIRE); // the save path field opens the folder chooser
		until(() -> app().getCurrentScreen() instanceof FileBrowser);
		enter("c/", "dlnew/");
		keys(LEFT_SOFT, DOWN, FIRE); // 选择路径, then the Download button
		until(() -> record("new.jar") != null && listedAsDone(record("new.jar").getId()));
		StoredRecord r = record("new.jar");
		assertEquals("file://localhost/c/dlnew/", r.getFolder());
		assertEquals("http://files.example/pack/browser.jar", r.getUrl());
		assertEquals(StandInServer.FILE_SIZE, r.getDownloaded());
		assertEquals(100, r.getPercentage());
		assertServed(new File(TestEnv.fileRoot, "c/dlnew/new.jar"));
		assertTrue(requested("/pack/browser.jar", "bytes=0-"));
	}

	@Test
	public void pauseStopsAndContinueResumesFromTheBytesOnDisk() throws Exception {
		// added as the form's Download button adds it; the stand-in sends /slow/ at 10 KB/s
		int id = running("dlpause", "slow.bin");
		DownloadManager.getInstance().refreshTasks();
		File f = new File(TestEnv.fileRoot, "c/dlpause/slow.bin");
		until(() -> f.length() > 3000 && row(id) != null);
		focusTask(id);
		menu(1, 1); // 暂停
		until(() -> !grows(f, 300));
		long paused = f.length();
		assertTrue(paused < StandInServer.FILE_SIZE && !grows(f, 1000));
		assertEquals(StoredRecord.PAUSED, DownloadFileForm.loadRecord(id).getStatus());
		assertEquals(StoredRecord.PAUSED, row(id).getStatus());
		assertTrue(drawsBar(row(id)));
		// the menu gave the focus back to the row, highlighted: 继续 acts on it with no arrow key
		assertTrue(app().getFocused() == row(id) && row(id).isHighlighted());
		menu(1, 2); // 继续
		until(() -> listedAsDone(id));
		assertServed(f);
		assertTrue(requested("/slow/slow.bin", "bytes=" + paused + "-"));
	}

	@Test
	public void aListRebuiltWhileDownloadingKeepsOneDownloadRunning() throws Exception {
		// a list rebuild (as after a delete, a restart or a new download) while running, then 暂停 and 继续
		int id = running("dlonce", "once.bin");
		File f = new File(TestEnv.fileRoot, "c/dlonce/once.bin");
		for (int i = 0; i < 2; i++) {
			DownloadManager.getInstance().refreshTasks();
			until(() -> f.length() > 1000 && threads("DownloadListRefreshThread") == 0);
		}
		focusTask(id);
		menu(1, 1); // 暂停
		until(() -> !grows(f, 300));
		long paused = f.length();
		menu(1, 2); // 继续
		until(() -> f.length() > paused);
		assertEquals(1, threads("Job|ResumeThread"));
		DownloadManager.getInstance().refreshTasks();
		until(() -> threads("DownloadListRefreshThread") == 0);
		assertTrue(TestEnv.waitFor(() -> threads("Job|ResumeThread") == 1, 1000));
		until(() -> listedAsDone(id));
		assertServed(f);
	}

	@Test
	public void restartDownloadsTheFileAgain() throws Exception {
		File f = finished("c/dlrestart", "again.bin", 0, 0);
		int old = record("again.bin").getId();
		menu(1, 3); // 重新下载: a new record
		until(() -> record("again.bin") != null && record("again.bin").getId() != old
				&& listedAsDone(record("again.bin").getId()));
		assertServed(f);
	}

	@Test
	public void detailShowsUrlSavePathAndSizes() throws Exception {
		finished("c/dldetail", "detail.bin", 10240, 30720);
		menu(4); // 详情
		Form form = display(Form.class);
		String[] shown = { "http://files.example/pack/detail.bin", "file://localhost/c/dldetail/detail.bin", "30K", "10K" };
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], ((TextField) form.get(i)).getString());
		}
		fire("取消");
		until(() -> display() == app() && app().getCurrentScreen() == DownloadManager.getMainScreen());
	}

	@Test
	public void deleteRemovesTheRecordAndTheTickedFile() throws Exception {
		File f = finished("c/dldelete", "gone.bin", 0, 0);
		int id = record("gone.bin").getId();
		menu(2); // 删除
		keys(DOWN, FIRE, LEFT_SOFT); // tick "delete the file too", confirm
		until(() -> record("gone.bin") == null && !f.exists() && row(id) == null
				&& app().getCurrentScreen() == DownloadManager.getMainScreen());
	}

	@Test
	public void fileBrowserOpensAndExitLeavesTheManager() throws Exception {
		finished("c/dlexit", "exit.bin", 0, 0);
		menu(3); // 文件浏览
		until(() -> app().getCurrentScreen() instanceof FileBrowser && screenText().contains("c/\n"));
		keys(RIGHT_SOFT); // 退出
		until(() -> app().getCurrentScreen() == DownloadManager.getMainScreen());
		menu(5); // 退出
		until(() -> app().getCurrentScreen() == BrowserTest.mainPanel);
	}

	@Test
	public void consoleOpensFromTheManagerAndBackReturns() throws Exception {
		finished("c/dlconsole", "console.bin", 0, 0);
		menu(6); // 控制台
		until(() -> app().getCurrentScreen() instanceof ConsoleScreen);
		keys(LEFT_SOFT); // 返回
		until(() -> app().getCurrentScreen() == DownloadManager.getMainScreen());
	}

	@Test
	public void copyThenPasteIntoAnotherFolderAndUnderANewName() throws Exception {
		write("c/fcopy/from/a.txt", "hello");
		new File(TestEnv.fileRoot, "c/fcopy/to").mkdirs();
		browse("c/", "fcopy/", "from/");
		focusRow("a.txt");
		menu(2); // 复制
		enter("..", "to/");
		menu(5); // 粘贴
		until(() -> read("c/fcopy/to/a.txt").equals("hello") && screenText().contains("a.txt"));
		menu(5); // 粘贴 again: the name exists, and the alert's OK asks for a new name
		until(() -> popup() instanceof AlertBox);
		keys(RIGHT_SOFT);
		display(TextBox.class).setString("b.txt");
		fire("确定");
		until(() -> read("c/fcopy/to/b.txt").equals("hello") && screenText().contains("b.txt"));
	}

	@Test
	public void renameGivesTheFileTheNameTyped() throws Exception {
		write("c/frename/old.txt", "x");
		browse("c/", "frename/");
		focusRow("old.txt");
		menu(3); // 重命名
		keys(DOWN, FIRE); // the new name field opens its editor
		type("new.txt");
		keys(LEFT_SOFT);
		until(() -> read("c/frename/new.txt").equals("x") && "..\nnew.txt\n".equals(screenText()));
		assertFalse(new File(TestEnv.fileRoot, "c/frename/old.txt").exists());
	}

	@Test
	public void copyAndDetailWithNoRowFocusedJustCloseTheMenu() throws Exception {
		browse(); // the list opens with no row focused
		assertEquals(null, app().getFocused());
		menu(2); // 复制
		menu(4); // 详情
		assertTrue(popup() == null && app().getCurrentScreen() instanceof FileBrowser);
	}

	@Test
	public void detailShowsTheFileNamePathAndSize() throws Exception {
		write("c/fdetail/d.txt", new String(new char[2048]));
		browse("c/", "fdetail/");
		focusRow("d.txt");
		Object files = ImplFactory.getCGFImplementation("file:///"); // the emulator's list of open files
		Field openFiles = files.getClass().getDeclaredField("openConnection");
		openFiles.setAccessible(true);
		Vector open = (Vector) openFiles.get(files);
		int wasOpen = open.size();
		menu(4); // 详情
		Form form = display(Form.class);
		assertEquals("d.txt", ((TextField) form.get(0)).getString());
		assertEquals("/c/fdetail/", ((TextField) form.get(1)).getString());
		assertEquals("2K", ((TextField) form.get(2)).getString());
		until(() -> open.size() == wasOpen); // the detail job closed its file
		fire("");
		until(() -> display() == app() && app().getCurrentScreen() instanceof FileBrowser);
	}

	@Test
	public void deleteRemovesTheFile() throws Exception {
		write("c/fdelete/x.txt", "x");
		browse("c/", "fdelete/");
		focusRow("x.txt");
		menu(1); // 删除
		until(() -> !new File(TestEnv.fileRoot, "c/fdelete/x.txt").exists() && "..\n".equals(screenText()));
	}

	// ---------------------------------------------------------------- helpers

	static App app() {
		return App.getInstance();
	}

	static void until(BooleanSupplier condition) throws InterruptedException {
		assertTrue(TestEnv.waitFor(condition, 20000));
	}

	/** All (1st row) > 文件 (5th row of All) > row: 1 文件列表, 2 下载管理. */
	static void fileMenu(int row) throws Exception {
		keys(LEFT_SOFT, FIRE, DOWN, DOWN, DOWN, DOWN, FIRE);
		menuRow(row);
	}

	/** The left soft key's menu, then the row (1-based) at each level. */
	static void menu(int... rows) throws Exception {
		keys(LEFT_SOFT);
		for (int row : rows) {
			menuRow(row);
		}
	}

	static void menuRow(int row) throws Exception {
		for (int i = 1; i < row; i++) {
			keys(DOWN);
		}
		keys(FIRE);
	}

	static void browse(String... dirs) throws Exception {
		fileMenu(1);
		until(() -> app().getCurrentScreen() instanceof FileBrowser);
		enter(dirs);
	}

	static void enter(String... rows) throws Exception {
		for (String row : rows) {
			focusRow(row);
			keys(FIRE);
		}
	}

	static void focusRow(String text) throws Exception {
		until(() -> screenText().contains(text + "\n"));
		// down to the end, then up: the focus may start on any row
		for (int i = 0; i < 40 && !(app().getFocused() instanceof FileItem
				&& text.equals(((FileItem) app().getFocused()).getText())); i++) {
			keys(i < 20 ? DOWN : -1);
		}
		assertEquals(text, ((FileItem) app().getFocused()).getText());
	}

	static void focusTask(int id) throws Exception {
		for (int i = 0; i < 40 && app().getFocused() != row(id); i++) {
			keys(DOWN);
		}
		assertTrue(app().getFocused() == row(id));
	}

	/** A running download of files.example/slow/name into c/dir, stored as the form's Download button stores it. */
	static int running(String dir, String name) throws Exception {
		int id = DownloadFileForm.nextRecordId();
		new File(TestEnv.fileRoot, "c/" + dir).mkdirs();
		DownloadFileForm.addDownload(id, name, "file://localhost/c/" + dir + "/", "http://files.example/slow/" + name,
				0, 0, StoredRecord.DOWNLOADING);
		return id;
	}

	/** A finished download of files.example/pack/name into dir, listed and focused in the manager. */
	static File finished(String dir, String name, long done, long size) throws Exception {
		File f = write(dir + "/" + name, "old");
		int id = DownloadFileForm.nextRecordId();
		DownloadFileForm.addDownload(id, name, "file://localhost/" + dir + "/", "http://files.example/pack/" + name, 0, 0, DONE);
		StoredRecord r = DownloadFileForm.loadRecord(id);
		r.setDownloaded(done);
		r.setSize(size);
		DownloadFileForm.updateDownload(id, r);
		DownloadManager.getInstance().refreshTasks();
		until(() -> row(id) != null && app().getCurrentScreen() == DownloadManager.getMainScreen());
		focusTask(id);
		return f;
	}

	static File write(String path, String text) throws Exception {
		File f = new File(TestEnv.fileRoot, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	static String read(String path) {
		try {
			return new String(Files.readAllBytes(new File(TestEnv.fileRoot, path).toPath()), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	static boolean grows(File f, long millis) {
		long size = f.length();
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		return f.length() != size;
	}

	/** The file is the stand-in's whole generated file (byte i is i % 251). */
	static void assertServed(File f) throws Exception {
		byte[] data = Files.readAllBytes(f.toPath());
		assertEquals(StandInServer.FILE_SIZE, data.length);
		for (int i = 0; i < data.length; i++) {
			assertEquals("byte " + i, (byte) (i % 251), data[i]);
		}
	}

	/** Live threads of the unnamed classes named by the pattern (list rebuilds, downloads). */
	static long threads(String classes) {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.isAlive() && t.getClass().getName().matches("unnamed\\.(" + classes + ")")).count();
	}

	static boolean requested(String path, String range) {
		synchronized (StandInServer.requests) {
			return StandInServer.requests.stream().anyMatch(r -> "files.example".equals(r.host) && "GET".equals(r.method) && path.equals(r.path)
					&& r.headers.get("Range") != null && r.headers.get("Range").contains(range));
		}
	}

	static StoredRecord record(String title) {
		Vector all = DownloadFileForm.loadDownloads();
		for (int i = 0; i < all.size(); i++) {
			if (((StoredRecord) all.elementAt(i)).getTitle().equals(title)) {
				return (StoredRecord) all.elementAt(i);
			}
		}
		return null;
	}

	/** In the lower part of the list with the finished downloads, shown finished; the record says so too. */
	static boolean listedAsDone(int id) {
		TaskRow row = row(id);
		return row != null && row.parent == DownloadManager.getMainScreen().container && row.getStatus() == DONE
				&& DownloadFileForm.loadRecord(id).getStatus() == DONE;
	}

	/** True when the row, drawn in the cell of the list that holds it, shows its progress bar. */
	static boolean drawsBar(TaskRow row) {
		UiComponent cell = row.getParent();
		int w = cell.getWidth(), h = cell.getHeight();
		Image image = Image.createImage(w, h);
		cell.paint(image.getGraphics());
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		int bar = App.getTheme().getColor("progressbar.bg.color");
		for (int p : rgb) {
			if ((p & 0xFFFFFF) == bar) {
				return true;
			}
		}
		return false;
	}

	static TaskRow row(int id) {
		return DownloadManager.getMainScreen() == null ? null : find(DownloadManager.getMainScreen().container, id);
	}

	static TaskRow find(UiComponent c, int id) {
		if (c instanceof TaskRow && ((TaskRow) c).getId() == id) {
			return (TaskRow) c;
		}
		Vector children = c instanceof Container ? ((Container) c).children : new Vector();
		for (int i = 0; i < children.size(); i++) {
			TaskRow r = find((UiComponent) children.elementAt(i), id);
			if (r != null) {
				return r;
			}
		}
		return null;
	}
}
