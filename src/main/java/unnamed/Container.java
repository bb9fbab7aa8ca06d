/*
 * A component that holds child components. Its Layout places and sizes the children in validate;
 * without a layout the children keep the positions their owners gave them. paint draws the
 * background, every child at its position and, when set visible, a border. Keys and pointer events go to
 * the child that holds the focused component or lies under the pointer; arrow keys move the focus
 * along the flattened list of focusable items.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Container extends UiComponent {

	public Vector children = new Vector();

	/**
	 * The focusable items in order, rebuilt by Menu from getItems on every arrow key.
	 */
	public Vector items;

	public Layout layout;

	/**
	 * When true, moving the focus past the last item goes to the first and back.
	 */
	private boolean wrap = false;

	/**
	 * The layout of a container built without one. The layouts lay nested containers out through
	 * their layout, so this one lets the container do it itself: a menu sizes its view, others
	 * keep their children where their owners put them.
	 */
	private static final Layout OWN = new Layout() {
		public void layoutContainer(Container container) {
			container.validate();
		}
	};

	public Container() {
		this.layout = OWN;
	}

	public Container(Layout layout) {
		this.layout = layout;
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	public void add(UiComponent c) {
		if (c.parent instanceof Container && c.parent != this) {
			((Container) c.parent).removeContainer(c);
		}
		c.parent = this;
		children.addElement(c);
		items = null;
	}

	public void clear() {
		for (int i = 0; i < children.size(); i++) {
			((UiComponent) children.elementAt(i)).parent = null;
		}
		children.removeAllElements();
		items = null;
	}

	public boolean removeContainer(UiComponent c) {
		items = null;
		if (children.removeElement(c)) {
			c.parent = null;
			return true;
		}
		return false;
	}

	public UiComponent getChild(int index) {
		return (UiComponent) children.elementAt(index);
	}

	public UiComponent getContainer(int index) {
		return getChild(index);
	}

	public int size() {
		return children.size();
	}

	/**
	 * Collects the enabled focusable components inside this container, nested containers and the
	 * inner containers of nested menus included, in child order.
	 */
	public Vector getItems(boolean recursive) {
		Vector v = new Vector();
		collectItems(this, v);
		return v;
	}

	private static void collectItems(Container c, Vector v) {
		for (int i = 0; i < c.children.size(); i++) {
			UiComponent child = (UiComponent) c.children.elementAt(i);
			if (!child.enabled) {
				continue;
			}
			if (child instanceof Menu) {
				if (((Menu) child).container != null) {
					collectItems(((Menu) child).container, v);
				}
			} else if (child instanceof Container) {
				collectItems((Container) child, v);
			} else if (child.isInteractive()) {
				v.addElement(child);
			}
		}
	}

	/**
	 * The position of c relative to the origin of root (root's own position is not counted).
	 */
	public int[] getPositionOf(UiComponent c, Container root) {
		int x = 0;
		int y = 0;
		for (UiComponent p = c; p != null && p != root; p = p.parent) {
			x += p.posX;
			y += p.posY;
		}
		return new int[] { x, y };
	}

	/**
	 * The state a page keeps while it is in the history: the vertical position of this container
	 * inside its menu, which is how far it has been scrolled.
	 */
	public int getState() {
		return posY;
	}

	public void setState(int state) {
		posY = state;
	}

	public void release() {
		clear();
	}

	/**
	 * Moves every child after box by dx/dy (a line box opened or closed) and grows this container
	 * by the same amount.
	 */
	public void shiftBy(LineBox box, int dx, int dy) {
		int index = children.indexOf(box);
		for (int i = index + 1; i < children.size(); i++) {
			((UiComponent) children.elementAt(i)).translate(dx, dy);
		}
		height += dy;
		int[] size = getPreferredSize();
		if (size != null) {
			setPreferredSize(size[0], size[1] + dy);
		}
		if (parent instanceof Container && !(parent instanceof Menu)) {
			((Container) parent).shiftBy(null, dx, 0);
		}
	}

	/**
	 * Lays the children out again: leaves first, so that their sizes are known, then this
	 * container's layout.
	 */
	public void validate() {
		for (int i = 0; i < children.size(); i++) {
			((UiComponent) children.elementAt(i)).validate();
		}
		if (layout != OWN) {
			layout.layoutContainer(this);
		} else {
			int[] size = getPreferredSize();
			if (size != null) {
				width = size[0];
				height = size[1];
			}
		}
		items = null;
		validated = true;
	}

	public void paint(Graphics g) {
		g.setColor(bgColor);
		g.fillRect(0, 0, width, height);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		for (int i = 0; i < children.size(); i++) {
			UiComponent child = (UiComponent) children.elementAt(i);
			if (!child.enabled) {
				continue;
			}
			UiComponent painter = child.owner != null ? child.owner : child;
			if (!painter.intersects(clipX, clipY, clipW, clipH)) {
				continue;
			}
			g.translate(painter.posX, painter.posY);
			g.clipRect(0, 0, painter.width, painter.height);
			painter.paint(g);
			g.translate(-painter.posX, -painter.posY);
			g.setClip(clipX, clipY, clipW, clipH);
		}
		if (visibleBorder) {
			g.setColor(App.getTheme().getColor("panel.border.color"));
			g.drawRect(0, 0, width - 1, height - 1);
		}
	}

	/**
	 * The direct child that is c or holds c, or null.
	 */
	final UiComponent childHolding(UiComponent c) {
		for (UiComponent p = c; p != null; p = p.parent) {
			if (p.parent == this) {
				return p;
			}
		}
		return null;
	}

	protected void onKeyPressed(int key) {
		UiComponent child = childHolding(App.getInstance().getFocused());
		if (child != null) {
			child.onKeyPressed(key);
		}
		super.onKeyPressed(key);
	}

	/**
	 * Arrow keys move the focus to the next or previous item; the old item gets the key first and
	 * the new one after it, so each can change its highlight. At either end the focus stays unless
	 * wrapping is on. Other keys go to the child holding the focus.
	 */
	public void onKeyReleased(int key) {
		App app = App.getInstance();
		int action = app.getGameAction(key);
		if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
			action = 0;
		}
		UiComponent focused = app.getFocused();
		if (action == Canvas.UP || action == Canvas.DOWN || action == Canvas.LEFT
				|| action == Canvas.RIGHT) {
			if (items == null) {
				items = getItems(true);
			}
			int size = items.size();
			if (size > 0) {
				int index = items.indexOf(focused);
				int next = (action == Canvas.DOWN || action == Canvas.RIGHT) ? index + 1 : index - 1;
				if (index == -1) {
					next = (action == Canvas.DOWN || action == Canvas.RIGHT) ? 0 : size - 1;
				} else if (wrap) {
					next = (next + size) % size;
				}
				if (next >= 0 && next < size && next != index) {
					if (focused != null) {
						focused.onKeyReleased(key);
					}
					UiComponent item = (UiComponent) items.elementAt(next);
					app.focus(item);
					item.onKeyReleased(key);
				}
			}
		} else {
			UiComponent child = childHolding(focused);
			if (child != null) {
				child.onKeyReleased(key);
			}
		}
		super.onKeyReleased(key);
	}

	private UiComponent childAt(int x, int y) {
		for (int i = children.size() - 1; i >= 0; i--) {
			UiComponent child = (UiComponent) children.elementAt(i);
			if (child.enabled && child.contains(x - child.posX, y - child.posY)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * A tap: the child under the pointer gets it; a focusable leaf becomes the focus and is told.
	 */
	protected void onPointerPressed(int x, int y) {
		UiComponent child = childAt(x, y);
		if (child instanceof Container) {
			child.onPointerPressed(x - child.posX, y - child.posY);
		} else if (child != null && child.isInteractive()) {
			App.getInstance().focus(child);
			child.notifyFocus(x - child.posX, y - child.posY);
		}
	}

	protected void onPointerReleased(int x, int y) {
		UiComponent child = childAt(x, y);
		if (child != null) {
			child.onPointerReleased(x - child.posX, y - child.posY);
		}
	}

	protected void onPointerDragged(int x, int y) {
		UiComponent child = childAt(x, y);
		if (child != null) {
			child.onPointerDragged(x - child.posX, y - child.posY);
		}
	}

	/**
	 * Called by the canvas when this container is a popup and is tapped at x/y: the item under the
	 * pointer is chosen.
	 */
	protected void onShow(int x, int y) {
		onPointerPressed(x, y);
	}
}
