/*
 * Makes the handler the '*' key installs: link numbers. It turns on the numbers painted next to
 * the links (FileItem.paint) and hands the keys to the LinkNavigator, which turns them off again.
 */
package unnamed;

public final class KeyHandlerFactory {

    public static KeyHandler create() {
        UiComponent.showLinkNumbers = true;
        App.getInstance().repaint();
        return LinkNavigator.getInstance();
    }
}
