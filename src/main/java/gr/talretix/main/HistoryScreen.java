/*
 * The visit history screen. Every page loaded is recorded by addHistory as a TripleRecord
 * (title, URL, time in milliseconds) in the RMS store "history", one record per URL. buildRows
 * builds the list, newest first, and show shows it; FIRE on a row loads its URL. loadHistory gives
 * the records to the address bar's suggestions.
 */
package gr.talretix.main;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import unnamed.ActionListener;
import unnamed.App;
import unnamed.AppForm;
import unnamed.AppState;
import unnamed.BrowserMenu;
import unnamed.FileItem;
import unnamed.Log;
import unnamed.MenuCommand;
import unnamed.Strings;
import unnamed.TripleRecord;
import unnamed.UiComponent;

public class HistoryScreen extends AppForm implements ActionListener {
	private static final String STORE = "history";

	private MenuCommand menuCommand = new MenuCommand(Strings.translate("PageInfo.menu"), Command.OK, 1);
	private MenuCommand backCommand = new MenuCommand(Strings.translate("PageInfo.back"), Command.OK, 1);
	private UiComponent previousScreen = null;
	// the records the rows show; a row's id is its index here
	private Vector records = new Vector();

	public HistoryScreen() {
		super();
		previousScreen = App.getInstance().getCurrentScreen();
		setTitle(Strings.translate("StartMenu.history"));
		setLeftCommand(menuCommand);
		setRightCommand(backCommand);
		setListener(this);
		// the rows report FIRE to this listener
		setItemListener(this);
	}

	/**
	 * Builds the rows; with reload the records are read from the store again first.
	 */
	public void buildRows(boolean reload) {
		if (reload) {
			records = loadHistory();
		}
		container.clear();
		for (int i = 0; i < records.size(); i++) {
			TripleRecord record = (TripleRecord) records.elementAt(i);
			String title = record.getFirst();
			if (title == null || title.trim().length() == 0) {
				title = record.getSecond();
			}
			addEntry(i, title, record.getSecond(), "/file.png", 1);
		}
		relayout();
	}

	/**
	 * Shows the screen.
	 */
	public void show() {
		App.getInstance().showScreen(this);
	}

	/**
	 * The visited pages, newest first. The store methods are synchronized because the emulator's
	 * RMS closes a store for every thread that opened it (pages load on their own threads).
	 */
	public static synchronized Vector loadHistory() {
		Vector result = new Vector();
		try {
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			RecordEnumeration re = rs.enumerateRecords(null, new RecordComparator() {
				public int compare(byte[] r1, byte[] r2) {
					long t1 = timeOf(r1);
					long t2 = timeOf(r2);
					if (t1 > t2) {
						return RecordComparator.PRECEDES;
					}
					if (t1 < t2) {
						return RecordComparator.FOLLOWS;
					}
					return RecordComparator.EQUIVALENT;
				}
			}, false);
			while (re.hasNextElement()) {
				result.addElement(TripleRecord.fromBytes(rs.getRecord(re.nextRecordId())));
			}
			re.destroy();
			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	private static long timeOf(byte[] data) {
		try {
			return Long.parseLong(TripleRecord.fromBytes(data).getThird());
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Records a visit to url: an earlier record of the same URL is replaced, so that each URL is
	 * listed once, at the time of its last visit.
	 */
	public static synchronized void addHistory(String title, String url) {
		if (url == null) {
			return;
		}
		try {
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				int id = re.nextRecordId();
				if (url.equals(TripleRecord.fromBytes(rs.getRecord(id)).getSecond())) {
					rs.deleteRecord(id);
				}
			}
			re.destroy();
			byte[] data = new TripleRecord(title == null ? "" : title, url,
					String.valueOf(System.currentTimeMillis())).toBytes();
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void commandAction(Command c, UiComponent item) {
		Log.debug("Command " + c.getLabel());
		if (c == menuCommand) {
			new BrowserMenu().show();
		} else if (c == backCommand) {
			App.getInstance().showScreen(previousScreen);
			App.getInstance().goBack();
			previousScreen = null;
		} else if (item instanceof FileItem) {
			int index = ((FileItem) item).getId();
			if (index >= 0 && index < records.size()) {
				String url = ((TripleRecord) records.elementAt(index)).getSecond();
				// a new visit: it goes into the back/forward history and to the top of this list
				AppState.getInstance().getState().loadPage(null, url, "GET", null, null, true);
			}
		}
	}

	public void commandAction(Command c, Displayable d) {
	}
}
