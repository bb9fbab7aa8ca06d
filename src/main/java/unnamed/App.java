/*
 * The one Canvas of the program. It shows one screen (a Menu such as a page or an AppForm) with
 * popups (menus, option lists and alerts) stacked over it, keeps track of the focused component,
 * draws the soft-key labels of the topmost screen or popup, and runs the animation timer that
 * steps scroll and progress animations. LCDUI screens (TextBox, List, Form) are shown on the
 * Display in its place until restoreDisplay returns to it. Keys go to the topmost popup, else to
 * the screen; the soft keys fire the left and right commands of that component.
 */
package unnamed;

import gr.talretix.main.BrowserTest;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class App extends Canvas {

	public static int SOFT_LEFT = -6;

	public static int SOFT_RIGHT = -7;

	public static int KEY_CLEAR = -8;

	private static App instance;

	private static Theme theme;

	private static Theme previousTheme;

	private final MIDlet midlet;

	private final Display display;

	private UiComponent current;

	private final Vector popups = new Vector();

	private UiComponent focused;

	private final Stack focusStack = new Stack();

	/**
	 * For each popup shown, the component that had the focus when it opened; it gets the focus
	 * back when the popup closes.
	 */
	private final Hashtable openers = new Hashtable();

	/**
	 * Animations being stepped by the timer; overlays are the ones the canvas paints itself.
	 */
	private final Vector animations = new Vector();

	private final Vector overlays = new Vector();

	private ProgressBarItem progress;

	private Page progressPage;

	private boolean active = true;

	private int bottomReserve;

	private final Timer timer = new Timer();

	public App(MIDlet midlet) {
		this.midlet = midlet;
		this.display = Display.getDisplay(midlet);
		instance = this;
		setFullScreenMode(true);
		timer.schedule(new TimerTask() {
			public void run() {
				stepAnimations();
			}
		}, 40, 40);
	}

	public static App getInstance() {
		return instance;
	}

	/**
	 * The current theme; the theme file the settings name (the default one unless another was
	 * chosen) is read the first time it is asked for.
	 */
	public static Theme getTheme() {
		if (theme == null) {
			try {
				open(new ThemeFile(SettingsScreen.getThemePath()));
			} catch (java.io.IOException e) {
				Log.error("default theme missing", e);
			}
		}
		return theme;
	}

	/**
	 * Makes the theme file the current theme, with the fonts at the size the settings ask for.
	 */
	public static void open(ThemeFile file) {
		previousTheme = theme;
		theme = new Theme(file, SettingsScreen.loadSettings().getFontSize());
	}

	/**
	 * The full-screen menu that shows a page: its inner container is the page's content, and it
	 * tells the page about paging at the ends of a scroll. Its left soft key opens the start menu.
	 */
	public static Menu getMenu(Page page) {
		Menu menu = new Menu(page.getPageContext(), 1, true);
		menu.setFixed(true);
		menu.setPageListener(page);
		menu.setScrollListener(page);
		menu.setTitle(page.getTitle());
		menu.setLeftCommand(BrowserTest.menuCommand);
		menu.setListener(BrowserTest.instance);
		return menu;
	}

	// ---------------------------------------------------------------- screens

	public UiComponent getCurrentScreen() {
		return current;
	}

	/**
	 * Shows a canvas screen in place of the current one, over no popups, and puts the canvas back
	 * on the display.
	 */
	public void showScreen(UiComponent screen) {
		popups.removeAllElements();
		openers.clear();
		if (screen != current) {
			focused = null;
		}
		current = screen;
		if (screen != null) {
			screen.setPosition(0, 0);
			screen.validate();
		}
		restoreDisplay();
	}

	public void showDisplayable(Displayable d) {
		display.setCurrent(d);
	}

	public void restoreDisplay() {
		setFullScreenMode(true);
		if (display.getCurrent() != this) {
			display.setCurrent(this);
		}
		repaint();
	}

	/**
	 * After a popup or a form has gone: the focus saved by pushFocus comes back if it is still on
	 * the screen, and the screen is drawn again. It leaves the display alone: a menu entry may
	 * have just shown an LCDUI screen (a TextBox, a Form) and then closes its menu.
	 */
	public void goBack() {
		if (!focusStack.isEmpty()) {
			UiComponent saved = (UiComponent) focusStack.pop();
			if (saved != null && isOn(saved, current)) {
				focus(saved);
			}
		}
		repaint();
	}

	public void close(int reason) {
		timer.cancel();
		popups.removeAllElements();
		current = null;
	}

	// ---------------------------------------------------------------- focus

	public UiComponent getFocused() {
		return focused;
	}

	/**
	 * Moves the focus to c; the component that loses it loses its highlight.
	 */
	public void focus(UiComponent c) {
		if (focused != null && focused != c) {
			focused.setHighlighted(false);
		}
		focused = c;
		repaint();
	}

	public void clearFocus() {
		focused = null;
	}

	public void pushFocus() {
		focusStack.push(focused);
	}

	private static boolean isOn(UiComponent c, UiComponent root) {
		for (UiComponent p = c; p != null; p = p.parent) {
			if (p == root) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- popups

	/**
	 * Shows a popup over the screen. Mode 1 keeps the position its owner gave it; mode 2 puts it
	 * at the bottom left, over the soft-key bar, like a menu opened with the left soft key.
	 */
	public void showPopup(Menu popup, int mode) {
		popup.validate();
		int x = popup.getX();
		int y = popup.getY();
		if (mode == 2) {
			x = 0;
			y = getHeight() - bottomBarHeight() - popup.getHeight();
		}
		place(popup, x, y);
	}

	/**
	 * Shows a popup next to anchor: beside it when the anchor is a row of another popup (a sub
	 * menu), otherwise below it.
	 */
	public void showPopup(Menu popup, UiComponent anchor, int depth) {
		popup.validate();
		int x = 0;
		int y = 0;
		for (UiComponent p = anchor; p != null; p = p.parent) {
			x += p.posX;
			y += p.posY;
		}
		if (Menu.getPanelOf(anchor) instanceof PopupMenu) {
			x += anchor.width * 2 / 3;
		} else {
			y += anchor.height;
		}
		place(popup, x, y);
	}

	private void place(Menu popup, int x, int y) {
		if (x + popup.getWidth() > getWidth()) {
			x = getWidth() - popup.getWidth();
		}
		if (y + popup.getHeight() > getHeight() - bottomBarHeight()) {
			y = getHeight() - bottomBarHeight() - popup.getHeight();
		}
		popup.setPosition(x < 0 ? 0 : x, y < 0 ? 0 : y);
		if (!popups.removeElement(popup) && focused != null) {
			openers.put(popup, focused);
		}
		popups.addElement(popup);
		repaint();
	}

	/**
	 * Removes one popup; false when it was not showing. A focus on it goes back to the component
	 * that had it when the popup opened, if that is still showing.
	 */
	public boolean closePopup(Container popup) {
		boolean shown = popups.removeElement(popup);
		UiComponent opener = (UiComponent) openers.remove(popup);
		if (shown && (focused == null || isOn(focused, popup))) {
			if (!isOn(opener, current) && !isOn(opener, top())) {
				opener = null;
			}
			focus(opener);
			if (opener != null) {
				opener.setHighlighted(true);
			}
		}
		repaint();
		return shown;
	}

	/**
	 * Closes the topmost popups, level of them.
	 */
	public void dismiss(int level) {
		for (int i = 0; i < level && !popups.isEmpty(); i++) {
			closePopup((Container) popups.lastElement());
		}
	}

	public void clearPopup() {
		while (!popups.isEmpty()) {
			closePopup((Container) popups.lastElement());
		}
	}

	/**
	 * Shows a message box over the screen. Its OK or Yes hands cmd to listener.
	 */
	public void showAlert(String message, byte type, byte buttons, MenuCommand cmd,
			ActionListener listener) {
		AlertBox alert = new AlertBox(message, null, buttons);
		alert.setPrimaryCommand(cmd);
		alert.setResultListener(listener);
		alert.validate();
		alert.setPosition((getWidth() - alert.getWidth()) / 2, (getHeight() - alert.getHeight()) / 2);
		popups.addElement(alert);
		restoreDisplay();
	}

	private UiComponent top() {
		return popups.isEmpty() ? current : (UiComponent) popups.lastElement();
	}

	/**
	 * The owner of the soft keys: the focused component when it has commands of its own (a field
	 * being edited), else the topmost screen or popup.
	 */
	private UiComponent softKeyOwner() {
		UiComponent top = top();
		if (focused != null && (focused.leftCommand != null || focused.rightCommand != null)
				&& isOn(focused, top)) {
			return focused;
		}
		return top;
	}

	// ---------------------------------------------------------------- progress and animation

	public void showProgress(String title, Page page) {
		removeOverlay(progress);
		progressPage = page;
		progress = new ProgressBarItem(title, page.getLastUrl() == null ? "" : page.getLastUrl());
		progress.setPreferredSize(getWidth(), bottomBarHeight());
		progress.width = getWidth();
		progress.height = bottomBarHeight();
		progress.setPosition(0, getHeight() - progress.height);
		overlays.addElement(progress);
		animations.addElement(progress);
		active = false;
		repaint();
	}

	public void setIdle() {
		removeOverlay(progress);
		progress = null;
		progressPage = null;
		active = true;
		repaint();
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isBusy() {
		return progress != null;
	}

	public boolean canAnimate() {
		return isShown();
	}

	public void startAnimation(Animation a) {
		animations.addElement(a);
	}

	public void removeOverlay(Animation a) {
		if (a != null) {
			animations.removeElement(a);
			overlays.removeElement(a);
			repaint();
		}
	}

	private void stepAnimations() {
		boolean moved = false;
		Object[] list;
		synchronized (animations) {
			list = new Object[animations.size()];
			animations.copyInto(list);
		}
		for (int i = 0; i < list.length; i++) {
			Animation a = (Animation) list[i];
			if (a.step()) {
				moved = true;
			}
			if (!a.isRunning()) {
				animations.removeElement(a);
			}
		}
		if (moved) {
			repaint();
		}
	}

	// ---------------------------------------------------------------- painting

	public void repaintArea(int x, int y, int w, int h) {
		repaint(x, y, w, h);
	}

	public void setBottomReserve(int height) {
		bottomReserve = height;
	}

	private int bottomBarHeight() {
		int h = getTheme().getFont("font").getHeight() + 4;
		return bottomReserve > h ? bottomReserve : h;
	}

	/**
	 * The soft-key labels come from the component they belong to; nothing to keep here but a
	 * repaint of the bar.
	 */
	public void updateCommands(UiComponent c) {
		repaint(0, getHeight() - bottomBarHeight(), getWidth(), bottomBarHeight());
	}

	public void refreshTheme() {
		if (previousTheme != null) {
			recolour(current);
		}
		repaint();
	}

	/**
	 * Gives c and the components in it the current theme's colours where they have the colours of
	 * the theme before it (colours of their own, such as a page's styles, stay).
	 */
	private static void recolour(UiComponent c) {
		if (c == null) {
			return;
		}
		if (c.bgColor == previousTheme.getColor("bg.color")) {
			c.setBgColor(theme.getColor("bg.color"));
		}
		if (c.fgColor == previousTheme.getColor("fg.color")) {
			c.setFgColor(theme.getColor("fg.color"));
		}
		if (c instanceof Menu) {
			recolour(((Menu) c).container);
		} else if (c instanceof LineBox) {
			recolour(((LineBox) c).hiddenPanel);
		}
		if (c instanceof Container) {
			for (int i = 0; i < ((Container) c).size(); i++) {
				recolour(((Container) c).getChild(i));
			}
		}
	}

	protected void paint(Graphics g) {
		Theme t = getTheme();
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.setColor(t.getColor("bg.color"));
		g.fillRect(clipX, clipY, clipW, clipH);
		paintAt(g, current);
		for (int i = 0; i < overlays.size(); i++) {
			paintAt(g, (UiComponent) overlays.elementAt(i));
		}
		for (int i = 0; i < popups.size(); i++) {
			paintAt(g, (UiComponent) popups.elementAt(i));
		}
		g.setClip(0, 0, getWidth(), getHeight());
		UiComponent top = softKeyOwner();
		Command left = null;
		Command right = null;
		if (top != null) {
			left = top.leftCommand;
			right = top.rightCommand;
		}
		if (isBusy() && progressPage != null && progressPage.cancelCommand != null && popups.isEmpty()) {
			right = progressPage.cancelCommand;
		}
		Font font = t.getFont("font");
		int y = getHeight() - 2;
		g.setFont(font);
		g.setColor(t.getColor("fg.color"));
		if (left != null && !isBusy()) {
			g.drawString(left.getLabel(), 2, y, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (right != null) {
			g.drawString(right.getLabel(), getWidth() - 2, y, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	private static void paintAt(Graphics g, UiComponent c) {
		if (c == null) {
			return;
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.translate(c.posX, c.posY);
		g.clipRect(0, 0, c.width, c.height);
		c.paint(g);
		g.translate(-c.posX, -c.posY);
		g.setClip(clipX, clipY, clipW, clipH);
	}

	// ---------------------------------------------------------------- input

	private static boolean isArrow(int action) {
		return action == UP || action == DOWN || action == LEFT || action == RIGHT;
	}

	// the key last pressed on the canvas. An LCDUI screen takes a soft key as its command when it is
	// pressed, and the release then comes here once the canvas is back: that is no soft key press
	private int pressedKey;

	protected void keyPressed(int key) {
		pressedKey = key;
		UiComponent top = top();
		if (top != null && key != SOFT_LEFT && key != SOFT_RIGHT) {
			top.onKeyPressed(key);
		}
	}

	/**
	 * The soft keys fire the left or right command of the topmost screen or popup (the right one
	 * on a thread of its own); while a page loads the right soft key is its cancel command. A
	 * component without a listener for its soft keys gets the raw key instead. Other keys go to
	 * the topmost component; a menu moves the focus on arrow keys itself, and any other key also
	 * goes to the focused component.
	 */
	public void keyReleased(int key) {
		UiComponent top = top();
		if (top == null) {
			return;
		}
		boolean pressedHere = pressedKey == key;
		pressedKey = 0;
		if ((key == SOFT_LEFT || key == SOFT_RIGHT) && !pressedHere) {
			return;
		}
		if (key == SOFT_RIGHT && isBusy() && popups.isEmpty() && progressPage != null
				&& progressPage.cancelCommand != null) {
			AppState.getInstance().getState().commandAction(progressPage.cancelCommand, progress);
			return;
		}
		UiComponent owner = softKeyOwner();
		if (key == SOFT_LEFT && owner.leftCommand != null && owner.listener != null) {
			owner.listener.commandAction(owner.leftCommand, owner);
			return;
		}
		if (key == SOFT_RIGHT && owner.rightCommand != null && owner.listener != null) {
			new RightCommandThread(this, owner).start();
			return;
		}
		int action = 0;
		if (key < 0 || key > '9' || key < '0') {
			action = getGameAction(key);
		}
		// link numbers, the jumps between blocks and the keypad shortcuts work on pages, but not
		// while the address field is edited (it takes the keypad letters then); while the link
		// numbers show, a digit is part of the number typed and no shortcut (5 is not home in 51)
		boolean linkDigit = UiComponent.showLinkNumbers && key >= '0' && key <= '9';
		if (popups.isEmpty() && current instanceof Menu && ((Menu) current).getPageListener() != null
				&& !(focused instanceof InputComponent && ((InputComponent) focused).getType() == 10
						&& ((InputComponent) focused).urlEditor.mEditing)
				&& (Dispatcher.getInstance().handleKey(key) || linkDigit || Navigator.handleKey(key))) {
			repaint();
			return;
		}
		UiComponent target = focused;
		// the tab bar has switched tabs with LEFT/RIGHT when they were pressed
		if (target instanceof TabBar && (action == LEFT || action == RIGHT)) {
			target.onKeyReleased(key);
			repaint();
			return;
		}
		// LEFT and RIGHT on a row of a popup menu close it or open its submenu
		if (top instanceof PopupMenu && (action == LEFT || action == RIGHT) && isOn(target, top)) {
			target.onKeyReleased(key);
			repaint();
			return;
		}
		top.onKeyReleased(key);
		if (top instanceof Menu && !isArrow(action) && target != null && target == focused
				&& isOn(target, top)) {
			target.onKeyReleased(key);
		}
		repaint();
	}

	protected void pointerPressed(int x, int y) {
		UiComponent top = top();
		if (top instanceof Container && !popups.isEmpty()) {
			((Container) top).onShow(x - top.posX, y - top.posY);
		} else if (top != null) {
			top.onPointerPressed(x - top.posX, y - top.posY);
		}
		repaint();
	}

	protected void pointerReleased(int x, int y) {
		UiComponent top = top();
		if (top != null) {
			top.onPointerReleased(x - top.posX, y - top.posY);
		}
		repaint();
	}

	protected void pointerDragged(int x, int y) {
		UiComponent top = top();
		if (top != null) {
			top.onPointerDragged(x - top.posX, y - top.posY);
		}
		repaint();
	}
}
