/*
 * Shows a bordered popup list of numbered rows; each row either runs a command through its
 * listener or opens a nested PopupMenu, which is kept in subMenus under its row. Key releases
 * drive it: -5 or -4 opens the row's submenu, -3 closes this level and refocuses the row that
 * opened it, digits pick a row by number, and # closes the level. The static openCount, shared by
 * every instance, rises as submenus open and falls as they close, and its value is passed to
 * showPopup as the submenu's depth.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PopupMenu extends Menu implements ItemListener, ActionListener {
	private Container itemList;
	private Font font;
	private Hashtable subMenus;
	private PopupMenu parentMenu;
	private static final Command emptyCommand = new Command("", Command.SCREEN, 0);

	public final Command closeCommand = new Command(Strings.translate("PopupMenu.close"), Command.OK, 1);

	/**
	 * Starts at 2 and is read by each new menu as its initial depth.
	 */
	private static int openCount = 2;
	private int depth = openCount;
	private UiComponent openedItem;
	/**
	 * Holds -1 until arrow keys or a submenu opening set it; a first DOWN from -1 selects row 0.
	 */
	private int selectedIndex = -1;

	public boolean isOpen;

	public PopupMenu(PopupMenu parentMenu) {
		this.itemList = new Container(new BoxLayout(1));
		this.setContainer(itemList);

		this.font = App.getTheme().getFont("font");
		this.width = 0;
		this.subMenus = new Hashtable();
		this.parentMenu = parentMenu;

		this.setVisibleBorder(true);
		this.setWrap(true);
		this.setLeftCommand(closeCommand);
		this.setListener(this);
	}

	public final void addItem(String text, Command command, ActionListener listener) {
		int index = this.itemList.size();
		// Rows are numbered from 1 in insertion order, so the fourth row added reads "4. " plus
		// its text, matching the digit key that selects it.
		text = "" + (index + 1) + ". " + text;
		// The menu width only grows toward the widest row so far; rows added earlier keep the
		// width they were created with.
		int itemWidth = this.font.stringWidth(text) + UiMetrics.iconSize + UiMetrics.gap + UiMetrics.padding + 1;
		if (width < itemWidth) {
			this.width = itemWidth;
		}

		FileItem item = new FileItem(text, this.width, UiMetrics.iconSize);
		item.setPrimaryCommand(command);
		item.setAlignment((byte) 3);
		item.setListener(listener);
		item.setFont(this.font);
		item.setKeyHandler(this);
		itemList.add(item);

		// Each row takes the font height plus 4, so a font height of 12 and three rows give 48,
		// and 3 more is added to the preferred height.
		int height = (this.font.getHeight() + 4) * itemList.size();
		setPreferredSize(width, height + 3);
	}

	public final void addSubMenu(String title, PopupMenu subMenu) {
		int index = this.itemList.size();
		title = "" + (index + 1) + ". " + title + ">";
		int itemWidth = this.font.stringWidth(title) + UiMetrics.iconSize + UiMetrics.gap + UiMetrics.padding + 1;
		if (width < itemWidth) {
			this.width = itemWidth;
		}

		FileItem item = new FileItem(title, this.width, UiMetrics.iconSize);
		item.setAlignment((byte) 3);
		// The empty command, with this menu as listener, makes choosing the row do nothing in
		// commandAction; the submenu opens through keyReleased instead.
		item.setPrimaryCommand(emptyCommand);
		item.setListener(this);
		item.setFont(this.font);
		item.setKeyHandler(this);
		this.itemList.add(item);

		int height = (this.font.getHeight() + 4) * itemList.size();
		setPreferredSize(width, height + 3);

		subMenus.put(item, subMenu);
		// Lets the submenu hand focus back to this row when -3 closes it.
		subMenu.openedItem = item;
	}

	public final void handleNavigation(int keyCode) {
		int action = App.getInstance().getGameAction(keyCode);
		Vector vector = getItems(false);
		int size = vector.size();
		switch (action) {
		case Canvas.UP:
			selectedIndex--;
			// Adding size before the modulo keeps the index non-negative: UP from row 0 of four
			// rows gives -1, then (-1 + 4) % 4 = 3, the last row.
			selectedIndex = (selectedIndex + size) % size;
			UiComponent item = (UiComponent) vector.elementAt(selectedIndex);
			item.setHighlighted(true);
			App.getInstance().focus(item);
			break;
		case Canvas.DOWN:
			selectedIndex++;
			selectedIndex = selectedIndex % size;
			item = (UiComponent) vector.elementAt(selectedIndex);
			item.setHighlighted(true);
			App.getInstance().focus(item);
			break;
		default:
			break;
		}
		System.out.println("index: " + selectedIndex);
	}

	protected final void onShow(int x, int y) {
		// Each showing clears all highlights and closes any submenu still open, lowering openCount
		// for each one that closePopup reports as closed.
		Vector items = getItems(false);
		for (int i = 0, size = items.size(); i < size; i++) {
			UiComponent item = (UiComponent) items.elementAt(i);
			item.setHighlighted(false);
			PopupMenu subMenu = (PopupMenu) subMenus.get(item);
			if (subMenu != null) {
				if (App.getInstance().closePopup(subMenu)) {
					openCount--;
				} else {
					subMenu.isOpen = false;
				}
			}
		}
		super.onShow(x, y);
		// Replays a -5 release on the focused component, which reopens a submenu if that component
		// is one of this menu's submenu rows.
		keyReleased(-5, App.getInstance().getFocused());
	}

	public final void commandAction(Command command, Displayable displayable) {
	}

	public final void commandAction(Command command, UiComponent source) {
		if (command == closeCommand) {
			// With a parent, the parent is also sent its close command, so the whole chain closes
			// up to the top menu and each level calls goBack once.
			App.getInstance().closePopup(this);
			if (parentMenu != null) {
				if (isOpen) {
					openCount--;
				}
				parentMenu.commandAction(parentMenu.closeCommand, parentMenu);
			}
			isOpen = false;
			App.getInstance().goBack();
		}
	}

	public final void paint(Graphics g) {
		super.paint(g);
	}

	public final void keyPressed(int keyCode, UiComponent source) {
	}

	public final void keyReleased(int keyCode, UiComponent source) {
		if (keyCode == -3) {
			// Closes only this level; openedItem is set only for menus added through addSubMenu,
			// so only those lower openCount.
			App.getInstance().closePopup(this);
			this.isOpen = false;
			if (openedItem != null) {
				openCount--;
				openedItem.setHighlighted(true);
				App.getInstance().focus(openedItem);
			}
		} else if (keyCode == -4 || keyCode == -5) {
			PopupMenu subMenu = null;
			if (subMenus.size() > 0) {
				subMenu = (PopupMenu) subMenus.get(source);
			}
			// A submenu that is already open is not opened again, so openCount does not count it
			// twice.
			if (subMenu != null && !subMenu.isOpen) {
				subMenu.isOpen = true;
				if (subMenu.parentMenu != null) {
					openCount++;
				}
				subMenu.depth = openCount;
				App.getInstance().showPopup(subMenu, source, subMenu.depth);
				int firstIndex = 0;
				Vector subItems = subMenu.getItems(false);
				// The submenu needs at least one row here; its first row takes focus, and
				// selectedIndex is reset to 0 so arrow navigation continues from there.
				UiComponent first = (UiComponent) subItems.firstElement();
				App.getInstance().focus(first);
				first.setHighlighted(true);
				if (subMenu.selectedIndex != firstIndex) {
					subMenu.selectedIndex = firstIndex;
				}
				App.getInstance().repaint();
			}
			source.setHighlighted(true);
		} else if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			// KEY_NUM1 maps to row 0, so key 3 selects the third row; KEY_NUM0 gives -1 and is
			// ignored by the range check, like a digit past the last row.
			int index = keyCode - Canvas.KEY_NUM1;
			if (index >= 0 && index < this.itemList.size()) {
				UiComponent item = this.itemList.getChild(index);
				App.getInstance().focus(item);
				item.setHighlighted(true);
				App.getInstance().repaint();
				keyReleased(-5, item); // a submenu row opens its submenu, as FIRE does
				ActionListener listener = item.getListener();
				Command cmd = item.getPrimaryCommand();
				if (listener != null) {
					// For a submenu row this sends emptyCommand back to this menu, which ignores
					// it.
					listener.commandAction(cmd, item);
				}
			}
		} else if (keyCode == Canvas.KEY_POUND) { // #
			// Closes only this level and leaves openCount unchanged.
			App.getInstance().closePopup(this);
			App.getInstance().goBack();
		}
	}
}
