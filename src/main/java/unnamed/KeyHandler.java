/*
 * A key handler the Dispatcher can install: while installed it sees every key code first.
 * handleKey returns true when the key is used up; init runs each time the handler is installed.
 */
package unnamed;

public abstract class KeyHandler {

    public abstract boolean onKey(int keyCode);

    public abstract void reset();

    public final boolean handleKey(int keyCode) {
        return onKey(keyCode);
    }

    public final void init() {
        reset();
    }
}
