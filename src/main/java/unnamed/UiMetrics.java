/*
 * Sizes of a popup menu row: the icon column, the gap after the text and the right padding.
 */
package unnamed;

public final class UiMetrics {

	public static int iconSize = 12;

	public static int gap = 4;

	public static int padding = 4;
}
