/*
 * Delivers the item's right command to the item's listener on a separate thread; the app argument
 * is not kept.
 */
package unnamed;

final class RightCommandThread extends Thread {
    private final UiComponent item;

    RightCommandThread(App app, UiComponent item) {
        this.item = item;
    }

    public final void run() {
        item.listener.commandAction(item.rightCommand, item);
    }
}
