/*
 * Shows one directory of a bookmark tree as a form, and keeps that tree in MIDP record stores.
 * Each directory path has its own store, named by storeNamer.hexDigest("bookmark_" + path), and a
 * separate "bookmark_dirs" store lists every created subdirectory path as a UTF-8 string ending in
 * "/". Each entry is a BookmarkRecord of type 1 for a link or type 2 for a directory, and the
 * helpers set its stored id to its record id. Static helpers add, update, delete, reorder, move
 * and rename entries by opening a store, changing records and closing it; the reorder and
 * directory helpers rebuild whole stores. The instance side builds rows, opens a popup menu over
 * the focused row and sends the chosen command to those helpers before asking the panel to
 * repaint.
 */
package gr.talretix.main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import unnamed.ActionListener;
import unnamed.App;
import unnamed.AppForm;
import unnamed.BookmarkRecord;
import unnamed.FileItem;
import unnamed.Navigator;
import unnamed.PopupMenu;
import unnamed.Strings;
import unnamed.StoreNamer;
import unnamed.UiComponent;

/**
 * Rows are added with the record id of their entry, and the command handlers read that id back
 * from the focused FileItem. The shown code uses id 0 only for the ".." row, which every handler
 * skips.
 */
public final class
BookmarkScreen extends AppForm implements ActionListener {

	/**
	 * Each command is matched by identity in commandAction; showMenu attaches all of them except
	 * back, close and menu to popup items with this form as listener.
	 */
	private Command backCommand	= new Command(Strings.translate("Bookmark.back"), Command.SCREEN, 1);
	private Command editCommand 	= new Command(Strings.translate("Bookmark.edit"), Command.SCREEN, 1);
	private Command deleteCommand  	= new Command(Strings.translate("Bookmark.delete"), Command.SCREEN, 1);
    private Command deleteAllCommand  	= new Command(Strings.translate("Bookmark.deleteAll"), Command.SCREEN, 1);
	private Command moveUpCommand   = new Command(Strings.translate("Bookmark.moveUp"), Command.SCREEN, 1);
	private Command moveDownCommand = new Command(Strings.translate("Bookmark.moveDown"), Command.SCREEN, 1);
	private Command addBookmarkCommand = new Command(Strings.translate("Bookmark.addBookmark"), Command.SCREEN, 1);
	private Command addDirCommand 	= new Command(Strings.translate("Bookmark.addDir"), Command.SCREEN, 1);
	private Command moveToHeadCommand= new Command(Strings.translate("Bookmark.moveToHead"), Command.SCREEN, 1);
	private Command moveToTailCommand= new Command(Strings.translate("Bookmark.moveToTail"), Command.SCREEN, 1);
	private Command moveToDirCommand= new Command(Strings.translate("Bookmark.moveToDir"), Command.SCREEN, 1);
	/**
	 * Being static, one instance is shared by every BookmarkScreen, and commandAction compares
	 * against it to open the menu.
	 */
	public static Command menuCommand = new Command(Strings.translate("Bookmark.menu"), Command.SCREEN, 1);
	private Command closeCommand = new Command(Strings.translate("Bookmark.close"), Command.SCREEN, 1);
    
    /**
     * Screen that was current when this form was built; the back command returns to it once and
     * then clears it, so a second back does nothing.
     */
    private UiComponent 	previousScreen = null;
    /**
     * Shared App instance; each constructor reassigns it and turns on full-screen mode.
     */
    private static App canvas = null;
    /**
     * Turns each unhashed store key, such as "bookmark_/a/", into the record store name; every
     * store access goes through hexDigest, so callers pass raw keys.
     */
    private static	StoreNamer storeNamer = new StoreNamer();
    /**
     * Opens the add, edit and move dialogs; the handlers push its form on the Navigator when it
     * returns one.
     */
    private 		BookmarkEditor editor;
    /**
     * Directory this form lists, used as the path for every store operation the commands trigger;
     * the path constructor always leaves it ending in "/".
     */
    private 		String currentPath ="" ;
    
    /**
     * Row that had focus when showMenu ran; the item commands act on it after the popup has taken
     * focus.
     */
    private 		UiComponent focusedRow = null;
    /**
     * Root popup and its submenu stay null until showMenu runs, and the item commands close them
     * through their closeCommand, so those commands need the menu to have been shown first.
     */
    private 		PopupMenu bookmarkMenu = null;
    private			PopupMenu addMenu = null;
    
    /**
     * Builds an empty form for the root path without reading any store; only the path constructor
     * fills in rows.
     */
    public 
	BookmarkScreen() {
		super();
		editor 		  		= new BookmarkEditor();
		currentPath 		= "/";					
		canvas 			= App.getInstance(); 	
		canvas.setFullScreenMode(true);
		// Captured before this form is shown so that back can return to it.
		previousScreen 		= canvas.getCurrentScreen();
		setListener( BrowserTest.instance);
    }
    
	public 
	BookmarkScreen(String basepath) {
    	super();
		String path 	= basepath.trim();
		// Store keys include the trailing slash, so "/a" and "/a/" would name different stores;
		// normalising here makes both reach the same one.
		if (!path.endsWith("/")) path = path+"/";
		editor 		= new BookmarkEditor();
		canvas 		= App.getInstance(); 
		canvas.setFullScreenMode(true);
		previousScreen 	= canvas.getCurrentScreen();
		currentPath 	= path;
	
        // The parent is rebuilt from the tokens between the empty first piece and the last two
        // (the final name and the empty piece after the closing slash): "/a/b/" splits to ["",
        // "a", "b", ""] and keeps "a", giving "/a/"; "/a/" keeps nothing and gives "/".
        String parent = "/";
        String[] tokens = split(path, "/");
        if (tokens.length > 2) {
            for (int i = 1; i < tokens.length-2; i++) {
                parent += (tokens[i] + "/");
            }
        }

		Vector vb = loadBookmarks(path);
		// The ".." row gets id 0 and type 2, so it acts as a directory link while the handlers' id
		// <= 0 checks keep it from being edited, moved or deleted.
		if (!path.equals("/")) addEntry(0, "..", "bmdir://" + parent, "/parentdir.png", 2);

		// The empty-state text appears only at the root; an empty subdirectory shows just the ".."
		// row.
		if (path.equals("/") && vb.size() == 0) addText( Strings.translate("Bookmark.noBookmark"));

	    if (vb.size() > 0) {
			for (int i = 0; i < vb.size(); i++){
				BookmarkRecord bmr = (BookmarkRecord) vb.elementAt(i);
				// Rows follow the order loadBookmarks returns, which is the BookmarkComparator
				// order.
				addEntry(bmr.getId(), 
				         bmr.getName(),
				         bmr.getUrl(),
				         bmr.getIcon(),
				         bmr.getType());
			}
		}

		setListener( BrowserTest.instance);
	}
	
	/**
	 * Reads every entry of one directory store in BookmarkComparator order, creating the store if
	 * it is missing. Any failure is printed and the entries read so far are returned, so callers
	 * get an empty or partial vector instead of an exception. The path is used as given, so it
	 * must already end in "/" to reach the same store as the normalising helpers.
	 */
	private static Vector 
	loadBookmarks(String path) {

		Vector bookmarks = new Vector();
    	try {
			String storeKey = "bookmark_" + path;
			RecordStore rs = RecordStore.openRecordStore( storeNamer.hexDigest(storeKey), true);

			RecordEnumeration re = rs.enumerateRecords(null, new BookmarkComparator(), false);
			while (re.hasNextElement()) {
					int pos = re.nextRecordId();
					byte[] data = rs.getRecord(pos);
					BookmarkRecord bmr = BookmarkRecord.fromBytes(data);
					bookmarks.addElement(bmr);
			}
			rs.closeRecordStore(); 
		} catch (Exception ex) {
			System.out.println(ex);
			ex.printStackTrace();
		}
		return bookmarks;
	}
	
	/**
	 * Makes this form the current screen of the shared App.
	 */
	public final void 
	close() {
		canvas.showScreen(this);
	} 

	/**
	 * Moves the entry with record id pos one place down in the comparator order of the path's
	 * store. The enumeration yields pos's index i; if pos is missing, i ends equal to the record
	 * count and the size check skips the swap, as it does for the last entry. Example: order [3,
	 * 5, 7] and pos 5 give i = 1, so records 5 and 7 exchange contents while each keeps its own
	 * record id and stored id.
	 */
	private static void 
	swapWithNext(int pos, String path) {
	
		String _path = path;
		if (!_path.endsWith("/")) _path += "/";

    	try {
			String storeKey = "bookmark_" + _path;
			Vector bookmarks = loadBookmarks(_path); // before the open: one close shuts the store
			RecordStore rs = RecordStore.openRecordStore( storeNamer.hexDigest(storeKey), true);

			RecordEnumeration re = rs.enumerateRecords(null, new BookmarkComparator(), false);

			int i = 0;
			while (re.hasNextElement()) {
					int id = re.nextRecordId();
					if (pos == id) 
						break;
					i++;
			}
			if (i >= 0 && i < bookmarks.size()-1) {

				BookmarkRecord nextBookmark = (BookmarkRecord) bookmarks.elementAt(i+1);
				int nextId = nextBookmark.getId();
			
				// Both records are read before either is written, so the second write still uses
				// the other record's original contents.
				BookmarkRecord moved = BookmarkRecord.fromBytes( rs.getRecord(pos));
				BookmarkRecord next = BookmarkRecord.fromBytes( rs.getRecord(nextId));
				moved.setId(nextId);
				next.setId(pos);
				rs.setRecord(nextId, moved.toBytes(), 0, moved.toBytes().length);
				rs.setRecord(pos, next.toBytes(), 0, next.toBytes().length);
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Puts entry id first by rebuilding the path's store. ids holds the current comparator order,
	 * and newIds starts with id followed by the others in that order; each record is read by its
	 * old id and given stored id j+1. Example: order [2, 4, 6] with id 6 gives [6, 2, 4], saved as
	 * ids 1, 2, 3. An id not in the store makes the second loop throw before the store is changed,
	 * and the exception is printed.
	 */
	private static void 
	moveToHead(int id, String path) {

		String _path = path;
		if (!_path.endsWith("/")) _path += "/";

    	try {
			
			String storeKey = "bookmark_" + _path;
			Vector bookmarks = loadBookmarks(_path);

			RecordStore rs = RecordStore.openRecordStore( storeNamer.hexDigest(storeKey), true);
			int[] ids = new int[bookmarks.size()];
			int[] newIds = new int[bookmarks.size()];

			for (int i = 0; i < bookmarks.size(); i++) {
				BookmarkRecord bmr = (BookmarkRecord) bookmarks.elementAt(i);
				ids[i] = bmr.getId();
			}
			newIds[0] = id;
			int i = 0;
			for (int j = 0; j < ids.length; j++) {
				if (ids[j] != id) {
					i++;
					newIds[i] = ids[j];
				}
			}
			BookmarkRecord[] recs = new BookmarkRecord[bookmarks.size()];
			for (int j = 0; j < newIds.length; j++) {
				recs[j] =  BookmarkRecord.fromBytes( rs.getRecord(newIds[j]));
				recs[j].setId(j+1);
			}
			// All records are read before the store is dropped; a freshly created MIDP store
			// numbers records from 1, so the additions below receive exactly the ids set above.
			rs.closeRecordStore();

			// recreate the store so the records get ids in the new order
			deleteStore( storeKey);

			rs = RecordStore.openRecordStore( storeNamer.hexDigest(storeKey), true);
			for (int j = 0; j < newIds.length; j++) {
				rs.addRecord(recs[j].toBytes(), 0, recs[j].toBytes().length);
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same rebuild as moveToHead, except that the other ids keep their order first and id goes
	 * last. Example: order [2, 4, 6] with id 2 gives [4, 6, 2], saved as ids 1, 2, 3.
	 */
	private static void 
	moveToTail(int id, String path) {

		String _path = path;
		if (!_path.endsWith("/")) _path += "/";

    	try {
			
			String storeKey = "bookmark_" + _path;
			Vector bookmarks = loadBookmarks(_path);
			RecordStore rs = RecordStore.openRecordStore( storeNamer.hexDigest(storeKey), true);

			int[] ids = new int[bookmarks.size()];
			int[] newIds = new int[bookmarks.size()];
			for (int i = 0; i < bookmarks.size(); i++) {
				BookmarkRecord bmr = (BookmarkRecord) bookmarks.elementAt(i);
				ids[i] = bmr.getId();
			}
			int i = 0;
			for (int j = 0; j < ids.length; j++) {
				if (ids[j] != id) {
					newIds[i] = ids[j];
					i++;
				}
			}
			newIds[i] = id;
			BookmarkRecord[] recs = new BookmarkRecord[bookmarks.size()];
			for (int j = 0; j < newIds.length; j++) {
				recs[j] =  BookmarkRecord.fromBytes( rs.getRecord(newIds[j]));
				recs[j].setId(j+1);
			}
			rs.closeRecordStore();

			// recreate the store so the records get ids in the new order
			deleteStore( storeKey);

			rs = RecordStore.openRecordStore( storeNamer.hexDigest(storeKey), true);
			for (int j = 0; j < newIds.length; j++) {
				rs.addRecord(recs[j].toBytes(), 0, recs[j].toBytes().length);
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Moves one entry from sourcePath to destPath, both used as given, so both need a trailing
	 * slash. A link is re-added under destPath and then deleted from the source. A directory is
	 * recreated under destPath, each registered directory beneath it is copied to the matching
	 * path under the new one, and then the source directory and all its descendant stores are
	 * removed. If an entry of the same name and type already exists at the destination, nothing
	 * changes.
	 */
	public static void
	moveToDirectory(int id, String sourcePath, String destPath) {
		try {
			String storeKey = "bookmark_" + sourcePath;
			RecordStore rs = RecordStore.openRecordStore( storeNamer.hexDigest(storeKey), true);
			byte[] data = rs.getRecord(id);
			BookmarkRecord br = BookmarkRecord.fromBytes(data);
			rs.closeRecordStore();
			String name = br.getName();
			String url = br.getUrl();
			int type = br.getType();
			if (type == 2 && !exists(name, 2, destPath)) {
				addDirectory(name, destPath);
				// offset is the piece count of sourcePath, which is the index of the first piece
				// below the moved directory. Example: with sourcePath "/a/" (offset 3), moving "b"
				// to "/c/" turns "/a/b/x/" into "/c/b/x/" and "/a/b/" itself into "/c/b/".
				String[] tokens = split(sourcePath, "/");
				int offset = tokens.length;
			
				String prefix = sourcePath + br.getName() + "/";
				String newPrefix = destPath + name + "/";
				// The directory list is read once before rebasing, so directories registered by
				// the copies below are not visited again.
				Vector dirs = listDirectories();
					for (int i = 0; i < dirs.size(); i++) {
						String dir = (String)dirs.elementAt(i);
						if (dir.startsWith(prefix)) {
							String[] pathTokens = split(dir, "/");
							String _targetPath = newPrefix;
							for ( int j = offset; j < pathTokens.length-1; j++) {
								_targetPath += (pathTokens[j]+"/");
							}
							rebasePath(dir, _targetPath);
						}
				}
				// Deletion comes last because it drops the stores of every directory under the old
				// prefix, which the copies above still read from.
				deleteDirectory(id, name, sourcePath);
				return;
			}
			
			if (type == 1 && !exists(name, 1, destPath)) {
				addBookmark(name, url, destPath);
				deleteBookmark(id, sourcePath);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Adds a link entry with the "/file.png" icon unless a link of the same name already exists in
	 * that directory. The id comes from getNextRecordID before addRecord, so the stored id matches
	 * the record id the store assigns.
	 */
	public static void 
	addBookmark(String name, String url, String path) {

		String _path = path;
		if (!_path.endsWith("/")) _path += "/";
		if (exists(name, 1, _path)) return;

    	try {
			String storeKey = "bookmark_" + _path; 
			RecordStore rs = RecordStore.openRecordStore(storeNamer.hexDigest(storeKey), true);
			int id = rs.getNextRecordID();

			BookmarkRecord bmr = new BookmarkRecord(id, name, url, "/file.png", 1, _path);
			rs.addRecord(bmr.toBytes(), 0, bmr.toBytes().length);
			rs.closeRecordStore();
			} catch (Exception ex) {
				System.out.println(ex);
				ex.printStackTrace();
			}
	}
	
	/**
	 * Overwrites record id with a new link entry, so its icon becomes "/file.png" and its type 1
	 * whatever it held before; no duplicate-name check is made.
	 */
	public static void 
	updateBookmark(int id, String name, String url, String path) {

		String _path = path;
		if (!_path.endsWith("/")) _path += "/";
    	try {
			String storeKey = "bookmark_" + _path; 
			BookmarkRecord bmr = new BookmarkRecord(id, name, url, "/file.png", 1, _path);
			RecordStore rs = RecordStore.openRecordStore(storeNamer.hexDigest(storeKey), true);
			rs.setRecord(id, bmr.toBytes(), 0, bmr.toBytes().length);
			rs.closeRecordStore();
			} catch (Exception ex) {
					ex.printStackTrace();
			}
	}

	/**
	 * Removes one record from the path's store; MIDP does not reuse record ids, so the remaining
	 * entries keep theirs.
	 */
	private static void 
	deleteBookmark(int pos, String path) {

		String _path = path;
		if (!_path.endsWith("/")) _path += "/";

    	try {
			String storeKey = "bookmark_" + _path; 
			RecordStore rs = RecordStore.openRecordStore(storeNamer.hexDigest(storeKey), true);
			rs.deleteRecord(pos);
			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void 
	addDirectory(String name, String path) {

		String _path = path;
		if (!_path.endsWith("/")) _path += "/";
		if (exists(name, 2, _path)) return;

    	try {
			String storeKey = "bookmark_" + _path; 
			String dirUrl = "bmdir://" + _path + name;
			RecordStore rs = RecordStore.openRecordStore(storeNamer.hexDigest(storeKey), true);
			int id = rs.getNextRecordID();
			BookmarkRecord bmr = new BookmarkRecord(id, name, dirUrl, "/dir.png", 2, _path);
			rs.addRecord(bmr.toBytes(), 0, bmr.toBytes().length);
			rs.closeRecordStore();

			String dir = _path + name + "/";
			rs = RecordStore.openRecordStore(storeNamer.hexDigest("bookmark_dirs"), true);
			rs.addRecord(dir.getBytes("utf-8"), 0, dir.getBytes("utf-8").length);
			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// Renames the directory entry with the given id and moves its contents to the new path.
	public static void 
	renameDirectory(int id, String newName, String parentDir) {
	
		// parentDir is used unnormalised for the duplicate check, the lookup and both prefixes; it
		// is normalised only for the store key of the record update.
		if (exists(newName, 2, parentDir)) return;

		// The entry is read before the rename, so its old name is still available to build the old
		// prefix.
		BookmarkRecord br = getBookmark(id, parentDir);
		String path = parentDir;

		if (!path.endsWith("/")) path += "/";
		try {
			String storeKey = "bookmark_" + path; 
			String dirUrl = "bmdir://" + path + newName; 
			RecordStore rs = RecordStore.openRecordStore(storeNamer.hexDigest(storeKey), true);
			BookmarkRecord bmr =  BookmarkRecord.fromBytes( rs.getRecord(id));
			bmr.setName(newName);
			bmr.setUrl(dirUrl);
			rs.setRecord(id, bmr.toBytes(), 0, bmr.toBytes().length);
			rs.closeRecordStore();
		} catch (Exception ex) {
		 	ex.printStackTrace();
		}

		// With parentDir "/a/" (offset 3) and a rename from "old" to "new", "/a/old/x/" is rebased
		// to "/a/new/x/"; "/a/older/" is left alone because the prefix ends in "/".
		String[] tokens = split(parentDir, "/");
		int offset = tokens.length;
			
		String prefix = parentDir + br.getName() + "/";
		String newPrefix = parentDir + newName + "/";
	
		Vector dirs = listDirectories();
		for (int i = 0; i < dirs.size(); i++) {
			String dir = (String)dirs.elementAt(i);
			if (dir.startsWith(prefix)) {
				String[] pathTokens = split(dir, "/");
				String _targetPath = newPrefix;
				for ( int j = offset; j < pathTokens.length-1; j++) {
					_targetPath += (pathTokens[j]+"/");
				}
				rebasePath(dir, _targetPath);
			}
		}

		Vector vb = listDirectories();

		for (int i = 0; i < vb.size(); i++) {
			vb.elementAt(i);
			}
			// Once the copies exist, every entry left under the old prefix is deleted; deleting a
			// subdirectory also drops the stores and list entries of everything below it.
			Vector vec = loadBookmarks(prefix);

			for (int j = 0; j < vec.size(); j++) {
				BookmarkRecord bmr = (BookmarkRecord) vec.elementAt(j);
				if (bmr.getType() == 1) {
					deleteBookmark(bmr.getId(), prefix);
				} else 
					if (bmr.getType() == 2) { 
				 		deleteDirectory(bmr.getId(), bmr.getName(), prefix);
				}
			}

		// The directory list is rebuilt without the old prefix and with the new one appended,
		// because the renamed entry was updated in place rather than through addDirectory.
		try {
			vb = listDirectories();
		
			Vector vector = new Vector();
			for (int i = 0; i < vb.size(); i++) {
				String dir = (String) vb.elementAt(i);
				if (!dir.equals(prefix)) vector.addElement(dir);
			}
			vector.addElement(newPrefix);

			deleteStore("bookmark_dirs");
			RecordStore rs = RecordStore.openRecordStore( storeNamer.hexDigest("bookmark_dirs"), true);
			for (int i = 0; i < vector.size(); i++) {
				String dir = (String)vector.elementAt(i);
				rs.addRecord(dir.getBytes("utf-8"), 0, dir.getBytes("utf-8").length);
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies every entry stored under path into newPath by re-adding it, so the copies get fresh
	 * ids and the default icon of their type, and names already present there are skipped. setPath
	 * changes only the loaded object; the entries under path stay until the caller deletes them.
	 */
	private static void 
	rebasePath(String path, String newPath) {
		Vector vector = loadBookmarks(path);
		for (int i = 0; i < vector.size(); i++) {
			BookmarkRecord bmr = (BookmarkRecord)vector.elementAt(i);
			bmr.setPath(newPath);
			if (bmr.getType() == 1) {
				addBookmark(bmr.getName(), bmr.getUrl(), newPath);
            } else if (bmr.getType() == 2) { 
				addDirectory(bmr.getName(), newPath);
			}
		}
	}
	
	/**
	 * Removes directory entry id from the path's store. It then deletes the store of each
	 * registered directory whose path starts with path + name + "/", which covers the directory
	 * itself and everything below it, and rewrites bookmark_dirs with the remaining paths. The
	 * list store is dropped and recreated, so the surviving paths get new record ids.
	 */
	private static void 
	deleteDirectory(int id, String name, String path) {

		String _path = path;
		if (!_path.endsWith("/")) _path += "/";
    	try {
			String storeKey = "bookmark_" + _path; 
			RecordStore rs = RecordStore.openRecordStore(storeNamer.hexDigest(storeKey), true);
			rs.deleteRecord(id);
			rs.closeRecordStore();

			Vector vb = listDirectories();
			String checkStr = _path + name + "/";
			Vector vector = new Vector();
			for (int i = 0; i < vb.size(); i++) {
				String dir = (String) vb.elementAt(i);
				if(dir.startsWith(checkStr)) {
					deleteStore("bookmark_" + dir);
				} else vector.addElement(dir);
			}
			deleteStore("bookmark_dirs");
			rs = RecordStore.openRecordStore( storeNamer.hexDigest("bookmark_dirs"), true);
			for (int i = 0; i < vector.size(); i++) {
				String dir = (String)vector.elementAt(i);
				rs.addRecord(dir.getBytes("utf-8"), 0, dir.getBytes("utf-8").length);
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes the store of each registered directory, then the root store and the directory list
	 * itself. The root is removed separately because bookmark_dirs holds only the paths of created
	 * subdirectories.
	 */
	private static void 
	deleteAllBookmarks() {
		try {
			Vector vb = listDirectories();
			for (int i = 0; i < vb.size(); i++) {
				String dir = (String) vb.elementAt(i);
				deleteStore("bookmark_" + dir);
			}
			deleteStore("bookmark_" + "/");
			deleteStore("bookmark_dirs");
		} catch (Exception ex) {
			System.out.println(ex);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads one record by id from the path's store, with the path used exactly as given; returns
	 * null when the read fails.
	 */
	public static BookmarkRecord 
	getBookmark(int pos, String path) {

		BookmarkRecord bmr = null;

    	try {
			String storeKey = "bookmark_" + path; 
			RecordStore rs = RecordStore.openRecordStore( storeNamer.hexDigest(storeKey), true);
			bmr = BookmarkRecord.fromBytes( rs.getRecord(pos));
			rs.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bmr;
	}
		
	/**
	 * Returns every registered directory path, or an empty vector if the list cannot be read; with
	 * no comparator the enumeration order is not fixed by this code.
	 */
	public static  Vector 
	listDirectories() {

		Vector vec = new Vector();
    	try {
			RecordStore rs = RecordStore.openRecordStore(storeNamer.hexDigest("bookmark_dirs"), true);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			while (re.hasNextElement()) {
				int pos = re.nextRecordId();
            	String dir = new String(rs.getRecord(pos), "utf-8");
				vec.addElement(dir);
			}
			rs.closeRecordStore();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		return vec;
	}

	/**
	 * Reports whether the path's store holds an entry with exactly this name and type, so a link
	 * and a directory may share a name; a failed load counts as no match.
	 */
	public static boolean 
	exists(String name, int type, String path) {

		boolean exists = false;

		Vector vec = loadBookmarks(path);
		for (int i = 0; i < vec.size(); i++) {
			BookmarkRecord bmr = (BookmarkRecord) vec.elementAt(i);
			if (bmr.getName().equals(name) && bmr.getType() == type) {
				exists = true;
				break;
			}
		}
		return exists;
	}
	
	/**
	 * Takes an unhashed key. Opening with create set means a missing store is created and then
	 * deleted rather than making deleteRecordStore fail; the close comes first because MIDP
	 * refuses to delete a store that is open.
	 */
	private static void 
	deleteStore(String path) {

		try {
			RecordStore rs = RecordStore.openRecordStore( storeNamer.hexDigest(path), true);
			rs.closeRecordStore(); 
			RecordStore.deleteRecordStore(storeNamer.hexDigest(path)); 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Splits on every occurrence of splitter in two passes: the first counts them to size the
	 * array, the second fills it. Empty pieces are kept, so "/a/b/" gives ["", "a", "b", ""] and
	 * "/" gives ["", ""]; a null string gives null.
	 */
	private static String[]
	split(String str, String splitter){
		
		if (str == null) {
			return null;
		}
		int len = str.length();

		int splitterLen = splitter.length();

		int count = 0;
		int start = 0;
		int end = str.indexOf(splitter, start);
		while (end >= 0) {
			count++;
			start = end + splitterLen;
			end = str.indexOf(splitter, start);
		}

		String[] array = new String[count + 1];
		start = 0;
		end = str.indexOf(splitter, start);
		count = 0;
		while (end >= 0) {
			array[count] = str.substring(start, end);
			count++;
			start = end + splitterLen;
			end = str.indexOf(splitter, start);
		}
		array[count] = str.substring(start, len);
		return array;
	}

	/**
	 * Builds a fresh root popup and submenu on each call, both reporting back to this form. The
	 * focused row is saved before focus is cleared for the popup and is highlighted again
	 * afterwards, so it stays marked as the row the chosen command will act on.
	 */
	public final void 
	showMenu() {
		bookmarkMenu = new PopupMenu(null); 
        addMenu = new PopupMenu(bookmarkMenu);

		bookmarkMenu.addSubMenu(Strings.translate("Bookmark.manage"), addMenu);

		bookmarkMenu.addItem(Strings.translate("Bookmark.edit"), editCommand, this);
		bookmarkMenu.addItem(Strings.translate("Bookmark.delete"), deleteCommand, this);
		bookmarkMenu.addItem(Strings.translate("Bookmark.moveUp"), moveUpCommand, this);
		bookmarkMenu.addItem(Strings.translate("Bookmark.moveDown"), moveDownCommand, this);
		addMenu.addItem(Strings.translate("Bookmark.addBookmark"), addBookmarkCommand, this);
		addMenu.addItem(Strings.translate("Bookmark.addDir"), addDirCommand, this);
		addMenu.addItem(Strings.translate("Bookmark.moveToHead"), moveToHeadCommand, this);
		addMenu.addItem(Strings.translate("Bookmark.moveToTail"), moveToTailCommand, this);
		addMenu.addItem(Strings.translate("Bookmark.moveToDir"), moveToDirCommand, this);
		addMenu.addItem(Strings.translate("Bookmark.deleteAll"), deleteAllCommand, this);

	    canvas.pushFocus();
		focusedRow = canvas.getFocused();
		App.getInstance().clearFocus();
		canvas.showPopup(bookmarkMenu, 2);
		if ( focusedRow != null ) focusedRow.setHighlighted( true );
		// simulate a release of the DOWN game key
		int code = App.getInstance().getKeyCode(Canvas.DOWN);
		App.getInstance().keyReleased(code);
	}

	/**
	 * Dispatches by command identity. Item commands first close the popup they came from, then act
	 * on focusedRow when it is a FileItem with an id above 0, and finally repaint the panel for
	 * currentPath; rows with an id of 0 or below return at once and skip the repaint.
	 */
	public final void 
	commandAction(Command c, UiComponent d) {
	
		if (c == menuCommand) {
			showMenu();
			return;
		}
		if (c == closeCommand) {
			bookmarkMenu.commandAction(bookmarkMenu.closeCommand, bookmarkMenu);
			return;
		}
		if (c == backCommand) {
			if (previousScreen != null) {
				canvas.showScreen(previousScreen);
				previousScreen = null;
			}
			return;
		}
		if (c == addBookmarkCommand) {
			addMenu.commandAction(addMenu.closeCommand, addMenu);
			editor.showAddBookmark(currentPath, "", "");
			if  ( editor.getBookmarkForm() != null ) Navigator.push( editor.getBookmarkForm() );
			return;
		} 
		if (c == addDirCommand) {
			addMenu.commandAction(addMenu.closeCommand, addMenu);
			editor.showAddDir(currentPath);
			if  ( editor.getBookmarkForm() != null ) Navigator.push( editor.getBookmarkForm() );
			return;
		} 
		if (c == moveUpCommand) {
			bookmarkMenu.commandAction(bookmarkMenu.closeCommand, bookmarkMenu);
			if ( focusedRow instanceof FileItem) {

				FileItem fd = (FileItem) focusedRow;
				if (fd.getId() <= 0) return;
				int pos = fd.getId();

				String _path = currentPath;
				if (!_path.endsWith("/")) _path += "/";

    			try {
					String storeKey = "bookmark_" + _path;
					Vector bookmarks = loadBookmarks(_path); // before the open: one close shuts the store
					RecordStore rs = RecordStore.openRecordStore( storeNamer.hexDigest(storeKey), true);
					RecordEnumeration re = rs.enumerateRecords(null, new BookmarkComparator(), false);
					// Same index search as swapWithNext, but i must be above 0 so that a previous
					// entry exists. Example: order [3, 5, 7] and pos 5 give i = 1, so records 5
					// and 3 exchange contents.
					int i = 0;
					while (re.hasNextElement()) {
						int id = re.nextRecordId();
						if (pos == id) 
							break;
						i++;
					}
					if (i > 0 && i <= bookmarks.size()-1) {

						BookmarkRecord previousBookmark = (BookmarkRecord) bookmarks.elementAt(i-1);
						int prevId = previousBookmark.getId();
			
						BookmarkRecord moved = BookmarkRecord.fromBytes( rs.getRecord(pos));
						BookmarkRecord previous = BookmarkRecord.fromBytes( rs.getRecord(prevId));
						moved.setId(prevId);
						previous.setId(pos);
						rs.setRecord(prevId, moved.toBytes(), 0, moved.toBytes().length);
						rs.setRecord(pos, previous.toBytes(), 0, previous.toBytes().length);
				}
				rs.closeRecordStore();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			}
			BrowserTest.instance.repaintBookmarkPanel(currentPath);
			BookmarkEditor.refreshBookmarkPanel();
			return;
		}
		if (c == moveDownCommand) {
			bookmarkMenu.commandAction(bookmarkMenu.closeCommand, bookmarkMenu);
			if ( this.focusedRow instanceof FileItem) {

				FileItem fd = (FileItem) this.focusedRow;
				if (fd.getId() <= 0) return;
				int pos = fd.getId();
				// swapWithNext adds the trailing slash itself, so currentPath is passed unchanged.
				swapWithNext(pos, currentPath);
			}	
			BrowserTest.instance.repaintBookmarkPanel(currentPath);
			BookmarkEditor.refreshBookmarkPanel();
			return;
		}
		if (c == deleteCommand) {
			bookmarkMenu.commandAction(bookmarkMenu.closeCommand, bookmarkMenu);
			if  ( focusedRow instanceof FileItem ) {
				FileItem fd = (FileItem) this.focusedRow;
				if (fd.getId() <= 0) return;
				int pos = fd.getId();
				String path = currentPath;
				// The entry's type decides between dropping one record and removing a whole
				// directory subtree.
				BookmarkRecord bmr = getBookmark(pos, path);
				String name = bmr.getName();
		
				int type = bmr.getType();
				if (type == 1) {
					deleteBookmark(pos, path);
				} else
					if (type == 2) {
						deleteDirectory(pos, name, path);
					}
			}
			BrowserTest.instance.repaintBookmarkPanel(currentPath);
			BookmarkEditor.refreshBookmarkPanel();
			return;
		}
		if (c == moveToHeadCommand) {
			addMenu.commandAction(addMenu.closeCommand, addMenu);
			if  ( focusedRow instanceof FileItem ) {
				FileItem fd = (FileItem) this.focusedRow;
				if (fd.getId() <= 0) return;
				int pos = fd.getId();
				moveToHead(pos, currentPath);
			}
			BrowserTest.instance.repaintBookmarkPanel(currentPath);
			BookmarkEditor.refreshBookmarkPanel();
			return;
		}
		
		if (c == moveToTailCommand) {
			addMenu.commandAction(addMenu.closeCommand, addMenu);
			if  ( focusedRow instanceof FileItem ) {
				FileItem fd = (FileItem) this.focusedRow;
				if (fd.getId() <= 0) return;
				int pos = fd.getId();
				moveToTail(pos, currentPath);
			}
			BrowserTest.instance.repaintBookmarkPanel(currentPath);
			BookmarkEditor.refreshBookmarkPanel();
			return;
		} 
		if (c == moveToDirCommand) {
			addMenu.commandAction(addMenu.closeCommand, addMenu);
			if ( focusedRow instanceof FileItem ) {
				FileItem fd = (FileItem) this.focusedRow;
				if (fd.getId() <= 0) return;
				int pos = fd.getId();
				// The editor dialog performs the move, so nothing is repainted here; the repaint
				// happens only when the focused row is not a FileItem.
				editor.showMoveToDir(pos, currentPath);
			} else {
				BrowserTest.instance.repaintBookmarkPanel(currentPath);
				BookmarkEditor.refreshBookmarkPanel();
			}
			return;
		}
		if (c == deleteAllCommand) {
			addMenu.commandAction(addMenu.closeCommand, addMenu);
			// Clears the whole tree, not just currentPath, so the root is repainted.
			deleteAllBookmarks();
			BrowserTest.instance.repaintBookmarkPanel("/");
			BookmarkEditor.refreshBookmarkPanel();
			return;
		}
		if (c == editCommand) {
			bookmarkMenu.commandAction(bookmarkMenu.closeCommand, bookmarkMenu);
			if  ( focusedRow instanceof FileItem ) {
				FileItem fd = (FileItem) this.focusedRow;
				if (fd.getId() <= 0) return;
				// The row type picks the link or directory editor; for any other type neither
				// opens, but the check below still pushes the editor's form if it has one.
				if (fd.getType() == 1) {
					BookmarkRecord bmr = getBookmark(fd.getId(), currentPath);
					editor.showEditBookmark(bmr, currentPath);
				} else
					if (fd.getType() == 2) {
						BookmarkRecord bmr = getBookmark(fd.getId(), currentPath);
						editor.showEditDir(bmr, currentPath);
					}
			if  ( editor.getBookmarkForm() != null ) Navigator.push( editor.getBookmarkForm() );
			}
		return;
		}
		// Any command not matched above is passed to the inherited listener.
		listener.commandAction(c, d);
	}

	/**
	 * The LCDUI overload ignores every command; this form's commands are handled by the
	 * UiComponent overload above.
	 */
	public final void 
	commandAction(Command c, Displayable d) {
	}
}
