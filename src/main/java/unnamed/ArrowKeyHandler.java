/*
 * Makes the handler the arrow keys install. UP and DOWN move the focus to the link in the same
 * place of the line above or below (PageSearch.findAdjacentEntry over the block and line numbers
 * the page gave its links); where there is none, the key is left to the screen's own focus
 * search. LEFT and RIGHT are always left to the screen. Any other key uninstalls the handler and
 * is dispatched again, so that '*' still turns on the link numbers.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class ArrowKeyHandler extends KeyHandler {

    public static KeyHandler create() {
        return new ArrowKeyHandler();
    }

    public final boolean onKey(int keyCode) {
        int blockOffset;
        int direction;
        switch (keyCode) {
            case -1:
                blockOffset = -1;
                direction = Canvas.UP;
                break;
            case -2:
                blockOffset = 1;
                direction = Canvas.DOWN;
                break;
            case -3:
            case -4:
                return false;
            default:
                Dispatcher.getInstance().setHandler(null);
                return Dispatcher.getInstance().handleKey(keyCode);
        }

        App app = App.getInstance();
        UiComponent focused = app.getFocused();
        if (!(app.getCurrentScreen() instanceof Menu) || focused == null) {
            return false;
        }
        Menu screen = (Menu) app.getCurrentScreen();
        if (screen.container == null) {
            return false;
        }
        // Only a focus on the page itself moves; a focused popup row is the popup's business.
        Vector items = screen.container.getItems(true);
        if (items.indexOf(focused) == -1) {
            return false;
        }
        UiComponent item = PageSearch.findAdjacentEntry(screen.container, blockOffset, direction);
        if (item == null) {
            return false;
        }
        focused.setHighlighted(false);
        app.focus(item);
        item.setHighlighted(true);
        screen.ensureFocusVisible(-1, -1);
        app.repaint();
        return true;
    }

    public final void reset() {
    }
}
