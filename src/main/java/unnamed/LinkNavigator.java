/*
 * Lets the user jump to an interactive FileItem by typing the number drawn beside it while link
 * numbers are shown. Digit keys build a decimal number in count across calls. That number is
 * matched against each item's blockIndex*10+lineIndex, the same value FileItem paints. Any
 * non-digit key ends the session: it clears the number, hides the numbers, drops the cached
 * container and removes the handler.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
* Implements a keypad link navigator.
*/
public final class LinkNavigator extends KeyHandler {

    private int count = 0;
    /**
     * Created lazily by getInstance, so count and the cached container survive from one key press
     * to the next.
     */
    private static LinkNavigator instance;
    private Container itemContainer;

    public static LinkNavigator getInstance() {
        if (instance == null) {
            instance = new LinkNavigator();
        }
        return instance;
    }

    public final boolean onKey(int keyCode) {
        if (!UiComponent.showLinkNumbers) {
            return false;
        }

        Menu screen = (Menu) App.getInstance().getCurrentScreen();
        Container container;
        // The container is found once per typing session; when the screen holds a SharedContainer,
        // the shared instance is searched instead.
        if (itemContainer == null) {
            if ((container = screen
                    .container) instanceof SharedContainer) {
                itemContainer = SharedContainer.instance;
            } else {
                itemContainer = container;
            }
        }

        // 数字键选择链接，其他键清除当前输入的数字
        if (keyCode >= '0' && keyCode <= '9') {
            // Appends the digit, e.g. '1' then '2' gives 12, which matches an item with blockIndex
            // 1 and lineIndex 2.
            count = count * 10 + (keyCode - '0');
            container = itemContainer;
            Vector items = container.getItems(true);

            UiComponent item = null;
            for (Enumeration e = items.elements();
                    e.hasMoreElements(); ) {
                UiComponent element = (UiComponent) e.nextElement();
                int elementNum = (element.blockIndex * 10) + element.lineIndex;
                if (elementNum == count) {
                    item = element;
                    break;
                }
            }
            // A match that is not an interactive FileItem is ignored and the key returns false.
            if (item != null && item instanceof FileItem
                    && item.isInteractive()) {
                App.getInstance().focus(item);
                item.setHighlighted(true);

                // Scrolls the menu so the newly focused item is in view.
                screen.ensureFocusVisible(screen.container.getWidth(), screen.
                        container.getHeight());
                return true;
            }
        } else {
            Dispatcher.getInstance().setHandler(null);
            UiComponent.showLinkNumbers = false;
            count = 0;
            itemContainer = null;
            App.getInstance().repaint();
        }
        return false;
    }

    public final void reset() {
    }

    /**
     * Sets the number typed so far.
     *
     * @param count the count to set.
     */
    public final void setCount(int count) {
        this.count = count;
    }
}
