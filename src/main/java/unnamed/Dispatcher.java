/*
 * Sends key codes to one installed KeyHandler through a lazily created singleton; when no handler
 * is installed, certain keys install one.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class Dispatcher {
    private static Dispatcher instance;
    private KeyHandler handler;

    public static Dispatcher getInstance() {
        if (Dispatcher.instance == null) {
            Dispatcher.instance = new Dispatcher();
        }
        return Dispatcher.instance;
    }

    /**
     * Each newly installed non-null handler has init called on it once.
     */
    public final void setHandler(KeyHandler handler) {
        this.handler = handler;
        if (this.handler != null) {
            this.handler.init();
        }
    }

    /**
     * Key '*' installs the factory's handler and consumes the key; keys -1 to -4 install the
     * arrow-key handler but return false, leaving the key unconsumed.
     */
    public final boolean handleKey(int keyCode) {
        if (this.handler != null) {
            return this.handler.handleKey(keyCode);
        }
        if (keyCode == Canvas.KEY_STAR) {
            this.setHandler(KeyHandlerFactory.create());
            return true;
        }
        switch (keyCode) {
            case -1:
            case -2:
            case -3:
            case -4: {
                this.setHandler(ArrowKeyHandler.create());
                return false;
            }
        }
        return false;
    }

}
