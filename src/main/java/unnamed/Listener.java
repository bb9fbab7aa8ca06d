package unnamed;

/**
 * Marker for log listeners registered with Log.addListener.
 */
public interface Listener {
}
