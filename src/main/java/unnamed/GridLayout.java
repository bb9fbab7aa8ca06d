/*
 * Places a container's children in a grid of rows and columns, where every cell gets the same
 * size. Nested containers are laid out first, and the largest child size gives a fallback panel
 * size when the container has none. Cells are sized from the panel minus the gaps, unless fixed
 * cell sizes were given. The whole grid is then placed by the container's alignment flags.
 * Children in row-major order fill the cells, and children beyond rows times columns are not
 * moved.
 */
package unnamed;

import java.util.Vector;

public final class GridLayout implements Layout {

	private int rows;

	private int columns;

	private int hGap;

	private int vGap;

	/**
	 * -1 means the cell size is worked out from the panel size during layout.
	 */
	private int cellWidth = -1;

	private int cellHeight = -1;

	public GridLayout() {
		this(1, 1);
	}

	private GridLayout(final int rows, final int columns) {
		this(1, 1, 0, 0);
	}

	private GridLayout(final int rows, final int columns, final int horizontalSpace, final int verticalSpace) {
		this(rows, columns, 0, 0, -1, -1);
	}

	public GridLayout(final int rows, final int columns, final int horizontalSpace, final int verticalSpace,
			final int itemWidth, final int itemHeight) {
		// Rows and columns must be at least 1 and gaps cannot be negative; a cell size of -1
		// leaves it to be worked out.
		if ((rows < 1) || (columns < 1) || (horizontalSpace < 0) || (verticalSpace < 0)) {
			throw new IllegalArgumentException("Illegal arguments on GridLayout manager");
		}
		this.rows = rows;
		this.columns = columns;
		hGap = horizontalSpace;
		vGap = verticalSpace;
		cellWidth = itemWidth;
		cellHeight = itemHeight;
	}

	public final void layoutContainer(final Container targetView) {
		int maxWidth = 0;
		int maxHeight = 0;

		// Nested containers are laid out before their sizes are read, so their preferred sizes are
		// current. A child without a preferred size falls back to its size hint.
		for (int i = 0; i < targetView.children.size(); i++) {
			final UiComponent item = (UiComponent) targetView.children
					.elementAt(i);

			if (item instanceof Container) {
				final Container container = (Container) item;
				container.layout.layoutContainer(container);
			}

			int[] size = item.getPreferredSize();
			if (size == null) {
				size = item.getSizeHint();
			}

			if (size != null) {
				if (size[0] > maxWidth) {
					maxWidth = size[0];
				}
				if (size[1] > maxHeight) {
					maxHeight = size[1];
				}
			}
		}

		int[] panelSize = targetView.getPreferredSize();
		if (panelSize == null) {
			// The fallback gives every cell the largest child size and leaves no gaps; for
			// example, 2 columns with a widest child of 40 give 80.
			panelSize = new int[] { maxWidth * columns, maxHeight * rows };
		}

		final int panelWidth = panelSize[0];
		final int panelHeight = panelSize[1];

		targetView.width = panelWidth;
		targetView.height = panelHeight;

		final int itemWidth;
		if (cellWidth == -1) {
			// The gaps are taken out first and the rest is divided evenly. For example, a panel of
			// 100 with 3 columns and a gap of 5 gives (100 - 10) / 3 = 30, and integer division
			// drops the remainder.
			itemWidth = (panelWidth - (hGap * (columns - 1)))
					/ columns;
		} else {
			itemWidth = cellWidth;
		}

		final int itemHeight;
		if (cellHeight == -1) {
			itemHeight = (panelHeight - (vGap * (rows - 1)))
					/ rows;
		} else {
			itemHeight = cellHeight;
		}

		// With 3 columns of 30 and a gap of 5, the grid is 100 wide.
		final int requiredWidth = (columns * (itemWidth)) + ((columns - 1) * hGap);
		final int requiredHeight = rows * (itemHeight + vGap);
		// the container around the grid sizes it by its preferred size: the room its cells need
		if (targetView.getPreferredSize() == null) {
			targetView.setPreferredSize(requiredWidth, requiredHeight);
		}

		int startX = 0;
		int startY = 0;

		// vertical flags: 8 top, 32 middle, 16 bottom
		final int panelFlags = targetView.getFlags();
		if ((panelFlags & 8) == 8) {
			startY = 0;
		} else if ((panelFlags & 0x20) == 32) {
			// Centres the grid: a panel 100 high holding a grid 60 high starts at 20. With no
			// alignment flag set, both start values stay 0.
			startY = (targetView.height / 2) - (requiredHeight / 2);
		} else if ((panelFlags & 0x10) == 16) {
			startY = targetView.height - requiredHeight;
		}

		// horizontal flags: 4 left, 1 center, 2 right
		if ((panelFlags & 4) == 4) {
			startX = 0;
		} else if ((panelFlags & 1) == 1) {
			startX = (targetView.width - requiredWidth) / 2;
		} else if ((panelFlags & 2) == 2) {
			startX = targetView.width - requiredWidth;
		}

		final Vector children = targetView.children;

		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				// Row-major index. The break only leaves the column loop, and each later row then
				// stops at once because its first index is past the end.
				final int idx = (r * columns) + c;
				if (idx >= children.size()) {
					break;
				}

				final UiComponent child = (UiComponent) children
						.elementAt(idx);

				// Each child is set to the cell size whatever its own preferred size is.
				child.width = itemWidth;
				child.height = itemHeight;

				child.posX = startX + (c * (itemWidth + hGap));
				child.posY = startY + (r * (itemHeight + vGap));
			}
		}
	}

	public final int getColumns() {
		return columns;
	}
}
