/*
 * Keeps QueueEntry objects in a list and hands them out round-robin. next blocks while the list is
 * empty, then advances a cursor and returns that element without removing it, wrapping to the
 * start. Every access holds one lock, and add wakes one waiting next.
 */
package unnamed;

import java.util.Vector;

public final class MessageQueue {
	private final Vector items = new Vector();
	private final Object lock = new Object();
	private int index = 0;

	public final Object next() throws InterruptedException {
		Object obj;
		synchronized (lock) {
			while (items.size() == 0) {
				lock.wait();
			}
			index++;
			if (index >= items.size()) {
				index = 0;
			}
			obj = items.elementAt(index);
		}
		return obj;
	}

	public final void add(QueueEntry item) {
		if (item == null) {
			throw new NullPointerException("Parameter cannot be null");
		}
		synchronized (lock) {
			items.addElement(item);
			// Leaves the cursor one before the new last element, so the next call to next returns
			// it; with one element the cursor becomes -1 and next picks index 0.
			index = items.size() - 2;
			lock.notify();
		}
	}

	public final boolean remove(QueueEntry item) {
		if (item == null) {
			throw new NullPointerException("Parameter cannot be null");
		}
		boolean result;
		synchronized (lock) {
			index = 0;
			result = items.removeElement(item);
		}
		return result;
	}

	public final void clear() {
		synchronized (lock) {
			index = 0;
			items.removeAllElements();
		}
	}

	public final void removeItemsFor(UiComponent owner) {
		synchronized (lock) {
			index = 0;
			for (int i = items.size() - 1; i >= 0; i--) {
				QueueEntry item = (QueueEntry) items.elementAt(i);
				if (item.getOwner() == owner) {
					items.removeElementAt(i);
				}
			}
		}
	}
}
