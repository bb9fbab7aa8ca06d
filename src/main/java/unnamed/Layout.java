package unnamed;

/**
 * Sizes a container and places its children.
 */
public interface Layout {
	void layoutContainer(Container container);
}
