/*
 * One piece of work in a MessageQueue, tagged with the component it is for, so that
 * MessageQueue.removeItemsFor(owner) can drop the work of a component that goes away.
 */
package unnamed;

public class QueueEntry {
	private final UiComponent owner;

	public QueueEntry(UiComponent owner) {
		this.owner = owner;
	}

	public UiComponent getOwner() {
		return owner;
	}
}
