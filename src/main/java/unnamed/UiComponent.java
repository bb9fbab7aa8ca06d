/*
 * The base of the UI tree. It holds a position relative to the parent, a size and a preferred
 * size, theme colours, a font, alignment flags, commands and input handlers. The interactive flag
 * only goes from false to true through the handler and command setters, so clearing a handler
 * leaves it set, and only markInteractive can reset it. Repaint requests climb the parent chain,
 * adding each offset, until App receives an area in screen terms. The static block and line
 * counters are shared by every component and are advanced by text layout to number interactive
 * items.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class UiComponent {

	public UiComponent parent;

	public static boolean showLinkNumbers = false;

	private String label;

	/**
	 * Offsets within the parent: repaintRegion adds them at each level on its way up.
	 */
	int posX;
	int posY;

	protected int width;

	protected int height;

	protected Font font;

	protected int flags;

	protected int fgColor;

	protected int bgColor;

	/**
	 * A theme colour key; applyLinkStyle switches it for visited links.
	 */
	protected String colorKey = "";

	public int wrapWidth;

	public int indent;

	protected boolean visibleBorder = false;

	public boolean validated;

	private boolean interactive;

	boolean enabled = true;

	/**
	 * The animation that currently targets this component, bound by setOwner.
	 */
	Animation owner = null;

	boolean highlighted;

	/**
	 * -1 means unset, and getPreferredSize returns null until both dimensions are set.
	 */
	private int prefWidth = -1;

	private int prefHeight = -1;

	protected ActionListener listener;

	protected ItemListener keyHandler;

	protected SettingsScreen focusHandler;

	protected Command primaryCommand;

	protected Command leftCommand;
	protected Command rightCommand;

	private String name = "";

	public int blockIndex;
	public int lineIndex;

	public static int blockCounter = 1;

	public static int lineCounter = 1;

	protected boolean fixed = false;

	public UiComponent() {
		// Colours come from the App theme, so the theme must exist before any component is built.
		Theme theme = App.getTheme();
		bgColor = theme.getColor("bg.color");
		fgColor = theme.getColor("fg.color");
	}

	public void paint(final Graphics g) {
	}

	public void setHighlighted(final boolean b) {
		highlighted = b;
	}

	public final boolean isHighlighted() {
		return highlighted;
	}

	public void validate() {
		validated = true;
	}

	public final boolean isValidated() {
		return validated;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(final int nHeight) {
		if (nHeight < 0) {
			throw new IllegalArgumentException("Height cannot be negative.");
		}
		height = nHeight;
	}

	public final int getWidth() {
		return width;
	}

	public final void setWidth(final int nWidth) {
		if (nWidth < 0) {
			throw new IllegalArgumentException("Width cannot be negative.");
		}
		width = nWidth;
	}

	public void setPrimaryCommand(final Command command) {
		primaryCommand = command;
		// ORed with the old value, so setting a null command never clears interactivity.
		interactive = interactive || (listener != null) || (keyHandler != null)
				|| (focusHandler != null) || (primaryCommand != null);
	}

	public void setListener(final ActionListener l) {
		listener = l;
		interactive = interactive || (listener != null) || (keyHandler != null)
				|| (focusHandler != null) || (primaryCommand != null);
	}

	// the URL a link row carries as the hint of its MenuCommand, or "" for other rows
	public final String getLink() {
		if ((primaryCommand instanceof MenuCommand)
				&& (((MenuCommand) primaryCommand).getHint() != null)) {
			return ((MenuCommand) primaryCommand).getHint();
		}
		return "";
	}

	public final Command getPrimaryCommand() {
		return primaryCommand;
	}

	public final ActionListener getListener() {
		return listener;
	}

	public final ItemListener getKeyHandler() {
		return keyHandler;
	}

	public final void setKeyHandler(final ItemListener keyHandler) {
		this.keyHandler = keyHandler;
		interactive = interactive || (listener != null) || (keyHandler != null)
				|| (focusHandler != null) || (primaryCommand != null);
	}

	public final void setFocusHandler(final SettingsScreen focusHandler) {
		this.focusHandler = focusHandler;
		interactive = interactive || (listener != null) || (keyHandler != null)
				|| (focusHandler != null) || (primaryCommand != null);
	}

	public boolean isInteractive() {
		return interactive;
	}

	/**
	 * Local coordinates: the point must lie between 0 and the size, with the far edges excluded.
	 */
	public boolean contains(final int x, final int y) {
		if ((x >= 0) && (y >= 0) && (x < width) && (y < height)) {
			return true;
		}
		return false;
	}

	/**
	 * The area is in the parent's coordinates, as is posX/posY. For example, a component at x 10
	 * and width 20 ends at 30, so an area whose left edge is 30 does not intersect. An empty area
	 * or a component with no size never intersects.
	 */
	public final boolean intersects(final int left, final int top,
			final int areaWidth, final int areaHeight) {
		final int componentWidth = width;
		final int componentHeight = height;
		if ((areaWidth <= 0) || (areaHeight <= 0) || (componentWidth <= 0)
				|| (componentHeight <= 0)) {
			return false;
		}
		final int myLeft = posX;
		final int myTop = posY;
		final int areaRight = areaWidth + left;
		final int areaBottom = areaHeight + top;
		final int myRight = componentWidth + myLeft;
		final int myBottom = componentHeight + myTop;
		// edges that only touch do not count as an intersection
		if (((areaRight >= left) && (areaRight <= myLeft))
				|| ((areaBottom >= top) && (areaBottom <= myTop))
				|| ((myRight >= myLeft) && (myRight <= left))
				|| ((myBottom >= myTop) && (myBottom <= top))) {
			return false;
		}
		return true;
	}

	public final void repaintAll() {
		repaintRegion(0, 0, width, height);
	}

	public final int getX() {
		return posX;
	}

	public final void setX(final int value) {
		posX = value;
	}

	public final int getY() {
		return posY;
	}

	public final void setY(final int value) {
		posY = value;
	}

	/**
	 * Each level adds its own offset, so the root passes App the area in its outermost
	 * coordinates.
	 */
	final void repaintRegion(final int x, final int y, final int width,
			final int height) {
		if (parent != null) {
			parent.repaintRegion(posX + x, posY + y, width, height);
			return;
		}
		App.getInstance().repaintArea(posX + x, posY + y, width,
				height);
	}

	public final int[] getPreferredSize() {
		if ((prefWidth != -1) && (prefHeight != -1)) {
			return new int[] { prefWidth, prefHeight };
		}
		return null;
	}

	/**
	 * A negative dimension is logged and both values become 0. Clearing validated makes the
	 * component need validating again with the new size.
	 */
	public void setPreferredSize(int nWidth, int nHeight) {
		if ((nWidth < 0) || (nHeight < 0)) {
			Log.warn("Dimensions can not be negative: " + nWidth + "/"
						+ nHeight);
			nWidth = 0;
			nHeight = 0;
		}
		prefWidth = nWidth;
		prefHeight = nHeight;
		validated = false;
	}

	protected void onPointerPressed(final int x, final int y) {
	}

	protected void onPointerReleased(final int x, final int y) {
	}

	protected void onPointerDragged(final int x, final int y) {
	}

	/**
	 * The coordinates are not passed on; the focus handler gets this component.
	 */
	protected void notifyFocus(final int x, final int y) {
		if (focusHandler != null) {
			focusHandler.applyOption(this);
		}
	}

	protected void onKeyPressed(final int key) {
		if (keyHandler != null) {
			keyHandler.keyPressed(key, this);
		}
	}

	public void onKeyReleased(final int key) {
		if (keyHandler != null) {
			keyHandler.keyReleased(key, this);
		}
	}

	public final void setLeftCommand(final Command c) {
		// App refreshes the shown commands for this component each time one changes.
		leftCommand = c;
		App.getInstance().updateCommands(this);
	}

	public final Command getRightCommand() {
		return rightCommand;
	}

	public final void setRightCommand(final Command c) {
		rightCommand = c;
		App.getInstance().updateCommands(this);
	}

	public final UiComponent getParent() {
		return parent;
	}

	public final void setFgColor(final int fgColor) {
		this.fgColor = fgColor;
	}

	public void setBgColor(final int bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * The default hint of 0 by 0 is what GridLayout uses for a child with no preferred size.
	 */
	public int[] getSizeHint() {
		return new int[] { 0, 0 };
	}

	public final Font getFont() {
		return font;
	}

	public final void setFont(final Font font) {
		this.font = font;
	}

	public final int getFlags() {
		return flags;
	}

	public final void setFlags(final int flags) {
		this.flags = flags;
	}

	/**
	 * The base content size is 0; FontTag compares a sibling's y plus content height with its
	 * cursor.
	 */
	public int getContentWidth() {
		return 0;
	}

	public int getContentHeight() {
		return 0;
	}

	public final void markInteractive(final boolean interactive) {
		this.interactive = interactive;
	}

	public final void setLabel(final String label) {
		this.label = label;
	}

	public String toString() {
		return super.toString()
				+ (label != null ? (" [" + label + "]") : "");
	}

	// vertical alignment flags: 8 top, 32 middle, 16 bottom
	public final int getVerticalAnchor() {
		// Middle is checked before top, so flags 40 (8 and 32) give 32; with no vertical bit the
		// result is top.
		int anchor = 8;
		if ((flags & 0x20) == 32) {
			anchor = 32;
		} else if ((flags & 8) == 8) {
			anchor = 8;
		} else if ((flags & 0x10) == 16) {
			anchor = 16;
		}
		return anchor;
	}

	// horizontal alignment flags: 4 left, 1 center, 2 right
	public final int getHorizontalAnchor() {
		// Centre wins over left and right; with no horizontal bit the result is left.
		int anchor = 4;
		if ((flags & 1) == 1) {
			anchor = 1;
		} else if ((flags & 4) == 4) {
			anchor = 4;
		} else if ((flags & 2) == 2) {
			anchor = 2;
		}
		return anchor;
	}

	public final void setVisibleBorder(final boolean b) {
		visibleBorder = b;
	}

	public final void translate(final int dx, final int dy) {
		// The old area is repainted before the move; the new position is not repainted here.
		repaintAll();
		posX += dx;
		posY += dy;
	}

	public final void setPosition(final int x, final int y) {
		repaintAll();
		posX = x;
		posY = y;
	}

	public final void setOwner(final Animation animation) {
		// Clears the owner of the animation's previous target before binding it to this component.
		// The animation must not be null.
		if (animation.target != null) {
			animation.target.owner = null;
		}
		animation.target = this;
		owner = animation;
	}

	public final void setFixed(final boolean fixed) {
		this.fixed = fixed;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final void setColorKey(final String theColorKey) {
		colorKey = theColorKey;
	}

	public final void applyLinkStyle() {
		// Only applies to components whose primary command is labelled "Link".
		if ((primaryCommand == null)
				|| (primaryCommand.getLabel() == null)
				|| (!primaryCommand.getLabel().equals("Link"))) {
			return;
		}
		setColorKey("visited.link.fg.color");
		final CssStyleRule rule = StyleSheet.getVisitedStyle();
		if (rule != null) {
			String text = rule.getText();
			// Only the first declaration of the visited rule is read. For example, "color: red; x"
			// keeps "color: red", the name before the colon is "color", and the colour after it is
			// parsed.
			final int semicolon = text.indexOf(';');
			if (semicolon != -1) {
				text = text.substring(0, semicolon);
			}
			final CssTokenizer css = new CssTokenizer(text);
			final String label = css.readUntil(':').trim();
			if ("color".equals(label)) {
				setColorKey(StyleSheet.VISITED_SELECTOR);
				setFgColor(StyleParser.parseColor(css));
			}
		}
	}
}
