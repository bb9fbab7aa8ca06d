package unnamed;

/**
 * 兼容 J2ME 版本的按键监听器接口（无泛型、无 default 方法）。
 */
public interface ItemListener {

    void keyPressed(int keyCode, UiComponent source);

    void keyReleased(int keyCode, UiComponent source);
}
