/*
 * Keeps a static array of log listeners that starts with one no-op listener and grows as listeners
 * are added; the level methods (info, warn, error, debug, verboseLog) ignore their arguments.
 */
package unnamed;

/**
 *
 * 日志记录工具类，提供不同级别（info/warn/error/debug）的日志方法。
 *
 * 可通过 {@link Listener} 接口注册日志监听器；日志方法本身为空实现。
 *
 */
public final class Log {

    private static boolean quiet = false;

    private static boolean verbose = false;

    private static boolean trace = false;

    // 日志监听器数组
    private static Listener[] listeners;

    // 静态初始化：默认注册一个无操作监听器
    static {
        Listener noOp = new NoOpListener();
        // The seed means the array is non-null after class load, so the first addListener call
        // takes the copying branch and yields length 2.
        listeners = new Listener[] {
            noOp
        };
    }

    // 防止实例化
    private Log() { }

    // 注册日志监听器（新监听器不会替换已有监听器，而是追加到列表中）
    public static void addListener(final Listener listener) {
        // 验证输入参数
        if (listener == null) {
            // A null listener is ignored and leaves the array unchanged.
            return;
        }

        // 检查是否存在现有监听器
        if (listeners == null) {
            // 没有现有监听器，创建一个新的监听器数组
            listeners = new Listener[] {listener};
        } else {
            // 保存当前监听器数组
            Listener[] currentListeners = listeners;

            // 创建一个新的监听器数组，为新监听器提供空间
            listeners = new Listener[currentListeners.length + 1];

            // 将当前监听器复制到新数组中
            for (int i = 0; i < currentListeners.length; i++) {
                // Each addition copies the old entries into a new array one longer, keeping
                // registration order, e.g. length 2 becomes 3.
                listeners[i] = currentListeners[i];
            }

            // 将新监听器添加到新数组的末尾
            listeners[currentListeners.length] = listener;
        }
    }

    // info日志（空实现）
    public static void info(final String s) {
    }

    // error日志（空实现）
    public static void error(final String s, final Throwable e) {
    }

    // warning日志（空实现）
    public static void warn(final String s, final Throwable e) {
    }

    // debug日志（空实现）
    public static void debug(final String s) {
    }

    /**
     * Like the other overloads, these ignore their arguments.
     */
    public static void error(final String s) {
    }

    public static void warn(final String s) {
    }

    public static void debug(final String s, final Throwable e) {
    }

    // verbose日志（空实现）
    public static void verboseLog(final String s) {
    }
}
