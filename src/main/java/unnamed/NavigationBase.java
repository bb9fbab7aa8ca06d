/*
 * The history list under NavigationHistory: entries in visiting order and the index of the current
 * one (-1 before the first). Adding an entry drops the entries ahead of the current one; going back
 * or forward moves the index and returns the entry there.
 */
package unnamed;

import java.util.Vector;

public class NavigationBase {
	private final Vector pages = new Vector();
	private int index = -1;

	public NavigationBase(String name) {
	}

	public void addPage(HistoryPage page) {
		while (pages.size() > index + 1) {
			pages.removeElementAt(pages.size() - 1);
		}
		pages.addElement(page);
		index = pages.size() - 1;
	}

	public void clear() {
		pages.removeAllElements();
		index = -1;
	}

	/**
	 * Moves one entry back and returns it, or returns null at the first entry.
	 */
	public NamedElement getBackPage() {
		if (index < 1) {
			return null;
		}
		index--;
		return getPage(index);
	}

	/**
	 * Moves one entry forward and returns it, or returns null at the last entry.
	 */
	public NamedElement getForwardPage() {
		if (index + 1 >= pages.size()) {
			return null;
		}
		index++;
		return getPage(index);
	}

	public int getCurrentIndex() {
		return index;
	}

	protected NamedElement getCurrentPage() {
		if (index < 0 || index >= pages.size()) {
			return null;
		}
		return getPage(index);
	}

	public NamedElement getPage(int i) {
		return (NamedElement) pages.elementAt(i);
	}

	public void setIndex(byte i) {
		index = i;
	}

	public int size() {
		return pages.size();
	}
}
