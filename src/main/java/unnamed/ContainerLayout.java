/*
 * Sizes a container from its children: nested containers are laid out first, each child takes its
 * preferred size or else its size hint, and the container grows to cover the farthest child edge.
 */
package unnamed;

public final class ContainerLayout implements Layout {
	public static final ContainerLayout INSTANCE = new ContainerLayout();

	// Lays out nested containers first, then grows the container so that every child fits.
	public final void layoutContainer(Container container) {
		int maxRight = 0;
		int maxBottom = 0;
		for (int i = 0; i < container.children.size(); i++) {
			UiComponent component;
			if ((component = (UiComponent) container.children.elementAt(i)) instanceof Container) {
				((Container) component).layout.layoutContainer((Container) component);
			}
			int[] sizes;
			if ((sizes = component.getPreferredSize()) == null) {
				sizes = component.getSizeHint();
			}
			// A child with neither size is skipped and does not widen the container.
			if (sizes != null) {
				component.width = sizes[0];
				component.height = sizes[1];
				int x = component.posX + component.width;
				int y = component.posY + component.height;
				if (x > maxRight) {
					maxRight = x;
				}
				if (y > maxBottom) {
					maxBottom = y;
				}
			}
		}
		container.getPreferredSize();
		int[] sizes = container.getSizeHint();
		// Example: a hint of 100x50 with one child at posX 20, width 90 gives width 110; the
		// result is also stored as the preferred size.
		container.width = sizes[0] > maxRight ? sizes[0] : maxRight;
		container.height = sizes[1] > maxBottom ? sizes[1] : maxBottom;
		container.setPreferredSize(container.width, container.height);
	}
}
