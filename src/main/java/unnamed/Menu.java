/*
 * Hosts one inner container inside a frame of insets for an optional top title bar and bottom
 * command bar, and scrolls it by moving the inner container's posX/posY opposite to the scroll
 * offset. validate works out the insets, this menu's size, the visible view size and the step
 * and page sizes, so it must run before any scrolling or painting gives sensible results. paint
 * draws the inner container, the bars and the scrollbar thumbs. Pointer and key events go to the
 * inner container when they fall inside the view, and otherwise turn into scrolls, paging gestures
 * or focus moves. Every scroll is clamped by scrollTo and animated with a ScrollAnimation when the
 * menu is top-level.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Supports a scrollable sub-container and optional title, underlying panel, top
 * and bottom toolbars.
 */
public class Menu extends Container {

    /**
     * Bit 1 turns on vertical scrolling and its thumb, and bit 0x100 turns on horizontal
     * scrolling; without the bit, the matching scroll method returns at once.
     */
    private int styleFlags = 0;
    /**
     * When true, validate reserves the top and bottom bar heights from the theme, and paint
     * draws the title bar image and the title text.
     */
    private boolean titled = false;
    /**
     * Thumb centers in pixels along each track, recomputed on every paint; the drag handler
     * compares the pointer with them to choose a scroll direction.
     */
    private int hScrollPos, vScrollPos;
    /**
     * Inner container
     */
    public Container container = null;
    private boolean hasTopImage = false;
    /**
     * Size of the area inside the insets, set by validate; it stays 0 until validate has run
     * with a container.
     */
    int viewWidth, viewHeight;
    /**
     * When true, dragging outside this menu's bounds asks the canvas to dismiss it.
     */
    private boolean dismissOnOutside = true;
    private Theme theme;
    private String title;
    private int titleX = 0, titleY = 0;
    private Image titleImage;
    private Image bottomImage;
    private Image topImage;
    /**
     * Margins around the view; scroll offsets are measured from leftInset and topInset.
     */
    private int leftInset = 0, topInset = 0, rightInset = 0, bottomInset = 0;
    /**
     * A value of -1 means no drag start has been recorded; a press records one only when dragging
     * is enabled.
     */
    private int pressX = -1, pressY = -1;
    private boolean dragEnabled = false;
    /**
     * verticalStep and horizontalStep are 20% of the view size, verticalPage and horizontalPage
     * 40%, all set by validate.
     */
    int verticalStep;
    int verticalPage;
    int horizontalStep;
    private int horizontalPage;
    private String helpText = "";
    private String description;

    public int titlePadding = 20;

    public int gap;

    /**
     * Told to navigate history when a vertical scroll cannot move any further: backward at the
     * top, forward at the bottom.
     */
    private Page scrollListener; // navigate history after scroll ends at
    // low/high end
    private Page pageListener;

    public final Page getPageListener() {
        return pageListener;
    }

    public final void setPageListener(Page page) {
        this.pageListener = page;
    }

    public final String getPageTitle() {
        return pageListener != null ? pageListener.getTitle() : title;
    }

    public final String getPageUrl() {
        return pageListener != null ? pageListener.getLastUrl() : "";
    }

    public final void setScrollListener(Page page) {
        this.scrollListener = page;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String s) {
        description = s;
    }

    /**
     *
     * @param parent may be null
     */
    public Menu(Container parent, int styleFlags, boolean titled) {
        super();
        // Marks the menu as interactive so that it takes pointer and key input.
        markInteractive(true);
        this.styleFlags = styleFlags;
        this.titled = titled;
        if (parent != null) {
            // A non-null parent becomes the inner container, not the owner of this menu.
            setContainer(parent);
        }
        // The theme is read once here, and read again in paint and validate so that a changed
        // theme is picked up.
        theme = App.getTheme();
    }

    public Menu(int styleFlags) {
        // Builds a parentless, untitled menu with the given style flags.
        this(null, styleFlags, false);
    }

    public Menu() {
        this(null, 0, false);
    }

    /**
     * The inner container is painted, then the top and bottom toolbars and
     * the scrollbars.
     *
     */
    public void paint(Graphics g) {
        // The translation and clip are saved so they can be restored after each child paints with
        // its own translation and clip.
        int tx = g.getTranslateX();
        int ty = g.getTranslateY();
        int x = g.getClipX();
        int y = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        // Inner container: panel or other
        UiComponent item = container;
        if (item != null) {
            // The inner container is laid out again on every paint in which it is not already
            // marked validated.
            if (!item.validated) {
                item.validate();
            }

            if (hasTopImage) {
                // The top image is cached at the view size; validate does not clear it, so it
                // keeps its first size.
                if (topImage == null) {
                    topImage = theme.getTopImage(viewWidth, viewHeight);
                }
                if (topImage != null) {
                    g.drawImage(topImage, this.leftInset, this.topInset, Graphics.TOP | Graphics.LEFT);
                }
            }
            if (item.enabled) {
                // An inner container without an owner paints itself; one with an owner is painted
                // through that owner, cast to Animation, at the owner's position.
                if (item.owner == null) {
                    if (item.intersects(x, y, clipWidth, clipHeight)) {
                        g.clipRect(item.posX, item.posY, item.width,
                                item.height);
                        g.translate(item.posX, item.posY);
                        item.paint(g);
                        // translate is relative, so adding the difference between the saved and
                        // current translation restores the saved origin exactly.
                        g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
                        g.setClip(x, y, clipWidth, clipHeight);
                    }
                } else {
                    // A separate painter for the panel
                    if (item.owner.intersects(x, y, clipWidth, clipHeight)) {
                        g.clipRect(item.owner.posX, item.owner.posY,
                                item.owner.width, item.owner.height);
                        g.translate(item.owner.posX, item.owner.posY);
                        item.owner.paint(g);
                        g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
                        g.setClip(x, y, clipWidth, clipHeight);
                    }
                }
            }
        }

        // Top toolbar and title
        if (titled) {
            // The title bar image is drawn only when the clip reaches into the top inset.
            if (y < topInset) {
                if (topInset != 0) {
                    if (titleImage == null) {
                        titleImage = theme.getTitleImage(width, topInset);
                    }
                    if (titleImage != null) {
                        g.drawImage(this.titleImage, 0, 0, Graphics.TOP
                                | Graphics.LEFT);
                    }
                }
            }

            // titleX and titleY come from setTitle; the theme is fetched again so the font and
            // color follow the current theme.
            if (title != null) {
                this.theme = App.getTheme();
                Font font = theme.getFont("label.font");
                g.setFont(font);
                g.setColor(theme.getColor("titlebar.fg.color"));
                font.stringWidth(title);

                g.drawString(title, titleX + titlePadding, titleY + 2, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Bottom toolbar
        if ((barsVisible || titled) && y + clipHeight > height - bottomInset) {
            if (bottomInset != 0) {
                if (bottomImage == null) {
                    bottomImage = theme.getBottomImage(width, bottomInset);
                }
                if (bottomImage != null) {
                    g.drawImage(bottomImage, 0, height - bottomInset,
                            Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        // A menu whose border is set visible gets a one-pixel border around its full bounds.
        if (visibleBorder) {
            g.setColor(theme.getColor("panel.border.color"));
            g.drawRect(0, 0, width - 1, height - 1);
        }

        // Scrollbar thumbs are drawn only for a fixed menu whose content is larger than the view
        // along that axis.
        if (fixed) {
            if (container != null) {
                // Paint scrollbar icons
                theme = App.getTheme();

                // Vertical scrollbar (style flag 1)
                if ((styleFlags & 1) == 1 && container.height > viewHeight) {
                    int trackHeight = height - bottomInset - topInset;
                    g.setColor(theme.getColor("scrollbar.color"));
                    int pageY = getScrollY();
                    // The thumb center is proportional to the center of the view within the
                    // content, with a factor of 100 kept through the integer division. For
                    // example, with a track of 200, content height 800, view height 200 and scroll
                    // 300: 100 * 400 = 40000, times 200 divided by 800 gives 10000, divided by 100
                    // gives 100, the middle of the track.
                    vScrollPos = (trackHeight * (100 * (pageY + viewHeight / 2))
                            / container.height) / 100;

                    int h = theme.thumbSize / 2;
                    // The thumb is clamped to half its size from either end, and pinned to that
                    // end whenever the scroll is exactly at the top or bottom.
                    if (vScrollPos < h || pageY == 0) {
                        vScrollPos = h;
                    } else if (vScrollPos > trackHeight - h || pageY == container.height - viewHeight) {
                        vScrollPos = trackHeight - h;
                    }

                    // Paint
                    g.fillRoundRect(this.width - Theme.scrollbarWidth + 1,
                            topInset + vScrollPos - h,
                            Theme.scrollbarWidth - 1, theme.thumbSize, 3, 3);
                }

                // Horizontal scrollbar (style flag 0x100)
                if ((styleFlags & 0x100) == 256 && container.width > viewWidth) {
                    int trackWidth = width - leftInset - rightInset;
                    g.setColor(theme.getColor("scrollbar.color"));
                    int pageX = getScrollX();
                    // The same proportion as the vertical thumb, using the view's horizontal
                    // center within the content width.
                    hScrollPos = (trackWidth * (100 * (pageX + viewWidth / 2))
                            / container.width) / 100;

                    int w = theme.thumbSize / 2;
                    if (hScrollPos < w || pageX == 0) {
                        hScrollPos = w;
                    } else if (hScrollPos > trackWidth - w || pageX == container.width - viewWidth) {
                        hScrollPos = trackWidth - w;
                    }

                    // Paint
                    g.fillRect(leftInset + hScrollPos - w,
                            this.height - bottomInset + 1, theme.thumbSize,
                            Theme.scrollbarWidth - 1);
                }
            }
        }
    }

    public final String getTitle() {
        return title;
    }

    /**
     * The title position is worked out against the whole canvas, not this menu. label.align 1
     * centers it and 2 right-aligns it; label.valign 16 puts it at the bottom and 32 centers it
     * vertically. For example, on a 240-pixel canvas a centered 80-pixel title gets titleX 80. A
     * null title leaves the old position unchanged.
     */
    public final void setTitle(String t) {
        this.title = t;

        if (t != null) {
            int tAlign = theme.getInt("label.align");
            int tvAlign = theme.getInt("label.valign");
            Font f = theme.getFont("label.font");
            int tWidth = f.stringWidth(t);
            int tHeight = f.getHeight();
            switch (tAlign) {
            case 1:
                titleX = App.getInstance().getWidth() / 2 - tWidth / 2;
                break;
            case 2:
                titleX = App.getInstance().getWidth() - tWidth;
                break;
            default:
                titleX = 0;
                break;
            }
            switch (tvAlign) {
            case 16:
                titleY = App.getInstance().getHeight() - tHeight;
                break;
            case 32:
                titleY = App.getInstance().getHeight() / 2 - tHeight / 2;
                break;
            default:
                titleY = 0;
            }
        }
    } // setTitle

    public final void validate() {
        // The insets depend on the current theme's bar heights, so the theme is refetched before
        // they are computed.
        theme = App.getTheme();
        // Panels (which is inside this screen) may manage their own title but
        // that does not affect this screen's panel.
        if (titled) {
            this.leftInset = 0;
            this.topInset = theme.topBarHeight;
            this.bottomInset = theme.bottomBarHeight;
            this.rightInset = 0;

            App.getInstance();
            // The canvas is told how much room the bottom bar takes.
            App.getInstance().setBottomReserve(bottomInset);
        } else {
            this.leftInset = 0;
            this.topInset = 0;
            this.bottomInset = 0;
            this.rightInset = 0;
        }

        // Visible bars reserve the bottom bar even on an untitled menu.
        if (this.barsVisible || titled) {
            bottomInset = theme.bottomBarHeight;
        }

        // Resize
        bottomImage = null;
        titleImage = null;
        // The preferred size wins; otherwise the size hint is used, which is the full canvas for a
        // top-level menu.
        int[] dim = getPreferredSize();
        if (dim == null) {
            dim = getSizeHint();
        }
        width = dim[0];
        height = dim[1];

        // Size internal container and start at top-left corner
        if (container == null) {
            // Without a container only this menu's own size is set; view sizes and steps keep
            // their old values.
            validated = true;
            return;
        }

        viewHeight = height - bottomInset - topInset;
        viewWidth = width - leftInset - rightInset;
        // The container is stretched to at least the view size, so the scroll range computed in
        // scrollTo does not go negative.
        dim = container.getPreferredSize();
        if (dim != null) {
            if (dim[0] < viewWidth) {
                dim[0] = viewWidth;
            }
            if (dim[1] < viewHeight) {
                dim[1] = viewHeight;
            }
            container.setPreferredSize(dim[0], dim[1]);
        }
        container.validate();
        container.posX = this.leftInset;
        // posY is reset to topInset when it is 0 or lies below the top bar; a negative posY (a
        // scrolled-down position) or one from 1 to topInset is kept.
        if (container.posY == 0 || container.posY > topInset) {
            container.posY = topInset;
        }
        // For example, a view 250 pixels high gives a step of 50 and a page of 100.
        verticalStep = 20 * viewHeight / 100;
        horizontalStep = 20 * viewWidth / 100;
        verticalPage = 40 * viewHeight / 100;
        horizontalPage = 40 * viewWidth / 100;

        validated = true;
    }

    public final void setContainer(Container p) {
        // A null argument is refused; removeContainer is the way to detach the container.
        if (p == null) {
            throw new IllegalArgumentException(
                    "Cannot set a null container to a Panel. Use remove() instead.");
        }

        if (container != null) {
            // The previous container is detached from this menu before the new one replaces it.
            container.parent = null;
        }
        container = p;
        // The new container is taken out of any other Container that holds it, so it has only one
        // parent.
        if (p.parent != null) {
            if (p.parent instanceof Container) {
                ((Container) p.parent).removeContainer(p);
            }
        }
        p.parent = this;
        // A fixed inner container makes this menu fixed too, which scrolling and scrollbar
        // painting require.
        if (p.fixed) {
            setFixed(true); // this too!
        }
        validated = false;
    }

    /**
     *
     * @param index always 0 for a menu
     */
    public final UiComponent getContainer(int index) {
        // Any index other than 0 throws, since a menu holds at most one container.
        if (index != 0) {
            throw new ArrayIndexOutOfBoundsException(
                    "A panel has at most one container on index 0.");
        }
        return container;
    }

    public final boolean removeContainer(UiComponent p) {
        // Passing anything but the current container throws; null with no container set returns
        // false instead.
        if (container != p) {
            throw new IllegalArgumentException("Container " + p
                    + " is not inside this panel.");
        }
        if (container != null) {
            container.parent = null;
            if (container.owner != null) {
                // The container's owner is also removed from the canvas overlays, so it stops
                // painting.
                App.getInstance().removeOverlay(container.owner);
            }
            container = null;
            validated = false;
            return true;
        }

        return false;
    }

    public final int getContentWidth() {
        if (container != null) {
            return container.getContentWidth();
        } else {
            return 0;
        }
    }

    /**
     * targetX and targetY are scroll offsets, meaning the view's top-left corner in container
     * coordinates. Each is clamped to the range from 0 to content size minus view size. For
     * example, with content height 800 and view height 200, a targetY of 700 becomes 600 and posY
     * becomes topInset - 600. It returns false when nothing moves, which scrollVertically uses to
     * detect that the scroll has reached an end.
     */
    public final boolean scrollTo(int targetX, int targetY) {
        if (container == null) {
            return false;
        }

        // The current offsets, taken in the same way as getScrollX and getScrollY.
        int x = leftInset - container.posX;
        int y = topInset - container.posY;

        // Bounds check
        if (targetX + viewWidth > container.width) {
            targetX = container.width - viewWidth;
        }
        if (targetX < 0) {
            targetX = 0;
        }
        if (targetY + viewHeight > container.height) {
            targetY = container.height - viewHeight;
        }
        if (targetY < 0) {
            targetY = 0;
        }

        if (targetX != x || targetY != y) {
            container.posX = leftInset - targetX;
            container.posY = topInset - targetY;
            repaintAll();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The scroll offset is the inverse of the container's position relative to the insets; it is 0
     * when no container is set.
     */
    public final int getScrollX() {
        if (container == null) {
            return 0;
        } else {
            return leftInset - container.posX;
        }
    }

    public final int getScrollY() {
        if (container == null) {
            return 0;
        } else {
            return topInset - container.posY;
        }
    }

    protected final void onPointerPressed(int x, int y) {
        UiComponent item = container;
        if (item != null) {
            // With dragging enabled, the first press only records the gesture start and is not
            // passed on; after that the start is cleared, so the next press is forwarded again.
            if (dragEnabled && pressX == -1 && pressY == -1) {
                pressX = x;
                pressY = y;
            } else {
                // Presses inside the view go to the container in its own coordinates; presses on
                // the bars and insets do not.
                if (x > leftInset && x < this.width - rightInset && y > topInset
                        && y < height - bottomInset) {
                    item.onPointerPressed(x - item.posX, y - item.posY);
                }
            }
        }

        // The superclass handler runs for every press, whether it was forwarded or not.
        super.onPointerPressed(x, y);
    }

    public final void onPointerReleased(int x, int y) {
        UiComponent item = container;
        if (item != null) {
            // Releases follow the same view test as presses but do not look at the drag state.
            if (x > leftInset && x < this.width - rightInset && y > topInset
                    && y < height - bottomInset) {
                item.onPointerReleased(x - item.posX, y - item.posY);
            }
        }
        super.onPointerReleased(x, y);
    }

    protected void onPointerDragged(int x, int y) {
        // Dismissal is requested first; the rest of the handler still runs afterwards.
        if (dismissOnOutside && (x < 0 || x > this.width || y < 0 || y > height)) {
            App.getInstance().closePopup(this);
        }

        if (container != null) {
            int distX = 0, distY = 0;
            // Without a recorded press the distance stays 0, so no page gesture fires and the drag
            // goes through the normal path.
            if (pressX != -1 && pressY != -1) {
                distX = x - pressX;
                distY = y - pressY;
            }

            // A drag of more than 10 pixels scrolls by a page
            if (dragEnabled && (distX > 10 || distX < -10 || distY > 10 || distY < -10)) {
                // The press is cleared so that one gesture gives exactly one page scroll.
                int dx = x - pressX, dy = y - pressY;
                pressX = -1;
                pressY = -1;

                // Page gestures scroll only a menu without an owner. Content follows the finger:
                // with pressY 100 and y 80, dy is -20, which scrolls down by verticalPage.
                // Vertical movement is checked before horizontal.
                if (owner == null) {
                    if (dy < -10) {
                        scrollVertically(verticalPage);
                    } else if (dy > 10) {
                        scrollVertically(-verticalPage);
                    } else if (dx < -10) {
                        scrollHorizontally(horizontalPage);
                    } else if (dx > 10) {
                        scrollHorizontally(-horizontalPage);
                    }
                }
            } else {
                // When the vertical scrollbar shows, the right band widens to twice scrollbarWidth
                // so that drags on the thumb are not sent to the container.
                int rightBound = rightInset;
                // Reserve room for the vertical scrollbar
                if ((styleFlags & 1) == 1
                        && rightInset < 2 * Theme.scrollbarWidth && fixed) {
                    rightBound = 2 * Theme.scrollbarWidth;
                }
                UiComponent item = container;
                if (x > leftInset && x < this.width - rightBound && y > topInset
                        && y < height - bottomInset) {
                    // Pass raw data as is
                    item.onPointerDragged(x - item.posX, y - item.posY);
                } else {
                    // Outside the view, on the scrollbars
                    onKeyReleased(-2);

                    // On the vertical bar, the pointer is compared with the thumb center from the
                    // last paint and the view moves one step toward it.
                    if ((styleFlags & 1) == 1 && x > this.width - rightBound && y < height - bottomInset) {
                        if (y > vScrollPos) {
                            scrollVertically(verticalStep);
                        } else {
                            scrollVertically(-verticalStep);
                        }
                    } else if ((styleFlags & 0x100) == 256
                            && y > height - bottomInset - Theme.scrollbarWidth
                            && y < height - bottomInset + Theme.scrollbarWidth) {
                        // On the horizontal bar, the pointer's x is compared with the horizontal
                        // thumb center from the last paint and the view moves one step toward it.
                        if (x > hScrollPos) {
                            scrollHorizontally(horizontalStep);
                        } else {
                            scrollHorizontally(-horizontalStep);
                        }
                    }
                }
            }
        }

        // The focus handler is told after every drag, including one that dismissed this menu.
        if (focusHandler != null) {
            focusHandler.applyOption(this);
        }
    }

    public final void scrollVertically(int increment) {
        // Only fixed menus with style bit 1 scroll vertically.
        if (!fixed) {
            return;
        }

        if ((styleFlags & 1) != 1) {
            return;
        }

        int orig_x = getScrollX();
        int orig_y = getScrollY();
        // At the top or bottom boundary, let the scroll listener navigate
        boolean done = scrollTo(orig_x, orig_y + increment);
        if (!done) {
            if (scrollListener != null) {
                if (increment <= 0) {
                    scrollListener.navigatePart(true);
                } else {
                    scrollListener.navigatePart(false);
                }
            }
        }
        App canvas = App.getInstance();
        // Only a top-level menu is animated; the animation runs from the old offset to the
        // requested one.
        if (owner == null && canvas.canAnimate()) {
            canvas.startAnimation(new ScrollAnimation(this, orig_x, orig_y, orig_x, orig_y
                    + increment));
        }

        // Move focus to an item whose center is in view
        int focusIdx = -1;
        // Scrolling down searches from the end of the item list and scrolling up from its start,
        // for an item whose center is in view; that item is focused and highlighted.
        if (increment >= 0) {
            focusIdx = findFocusIndex(false);
        } else {
            focusIdx = findFocusIndex(true);
        }
        if (focusIdx != -1) {
            UiComponent item = (UiComponent) container.items.elementAt(focusIdx);
            canvas.focus(item);
            item.setHighlighted(true);
        }
    }

    /**
     * Scrolls a column of a width larger than the screen across the screen.
     *
     * @param increment
     */
    public final void scrollHorizontally(int increment) {
        // Horizontal scrolling needs a fixed menu and style bit 0x100; unlike vertical scrolling
        // it has no listener at the ends and does not move focus.
        if (!fixed) {
            return;
        }

        if ((styleFlags & 0x100) != 256) {
            return;
        }

        int orig_x = getScrollX();
        int orig_y = getScrollY();
        scrollTo(orig_x + increment, orig_y);

        App canvas = App.getInstance();
        if (owner == null && canvas.canAnimate()) {
            canvas.startAnimation(new ScrollAnimation(this, orig_x, orig_y, orig_x
                    + increment, orig_y));
        }
    }

    protected final void onKeyPressed(int key) {
        // The container sees the key first, then the key handler.
        if (container != null) {
            container.onKeyPressed(key);
        }

        if (keyHandler != null) {
            keyHandler.keyPressed(key, this);
        }
    }

    /**
     * Supports moving the focus within items of the panel. At the boundary,
     * scrolls or moves to the next panel.
     *
     * @param key
     */
    public void onKeyReleased(int key) {
        App canvas = App.getInstance();
        int action = canvas.getGameAction(key);
        // Number keys get action 0, so they are never treated as arrows even where the device maps
        // them to game actions.
        if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
            action = 0; // number keys are no navigation
        }

        // Move the focus or scroll on arrow keys
        if (container != null && (action == Canvas.UP || action == Canvas.LEFT
                || action == Canvas.DOWN || action == Canvas.RIGHT)) {
            // The item list is rebuilt on every arrow key, so focus indices match the current
            // content.
            container.items = container.getItems(true);
            int sz = container.items.size();
            int focusIndex = -1;
            UiComponent focusedItem = canvas.getFocused();
            if (focusedItem != null) {
                focusIndex = container.items.indexOf(focusedItem);
            }
            int viewX1 = getScrollX();
            int viewY1 = getScrollY();
            int viewX2 = viewX1 + viewWidth;
            int viewY2 = viewY1 + viewHeight;

            highlighted = true;

            // UP on the first item, or with no items, gives focus to the parent's first container
            // and stops without calling the key handler.
            if (action == Canvas.UP && (focusIndex == 0 || sz == 0) && parent != null) {
                Container parentContainer = (Container) parent;
                canvas.focus(parentContainer.getContainer(0));
                parentContainer.getContainer(0).setHighlighted(true);
                parentContainer.getContainer(0).repaintAll();
                return;
            }

            // Outside a grid layout, LEFT and RIGHT act on columns: they page vertically unless
            // the content is wider than the view and horizontal scrolling is on, in which case
            // they step sideways.
            if ((action == Canvas.LEFT || action == Canvas.RIGHT)
                    && !(container.layout instanceof GridLayout)) {
                // Considered as columns; need wide page
                if (!(container.width > viewWidth && (styleFlags & 0x100) == 256)) {
                    if (action == Canvas.LEFT) {
                        scrollVertically(-verticalPage);
                    } else if (action == Canvas.RIGHT) {
                        scrollVertically(verticalPage);
                    }
                } else {
                    if (action == Canvas.LEFT) {
                        scrollHorizontally(-horizontalStep);
                    } else if (action == Canvas.RIGHT) {
                        scrollHorizontally(horizontalStep);
                    }
                }
            } else {
                if (sz > 0) {
                    // A focused component that is not among this menu's items is dropped, so the
                    // search below picks a new one.
                    if (focusIndex == -1) {
                        // No component focused but items exist?
                        canvas.focus(null);
                        focusedItem = null;
                    }
                    if (focusedItem != null) {
                        // The focused item counts as in view when its center lies inside the view
                        // rectangle.
                        int[] pos = getPositionOf(focusedItem, container);
                        // Keep in focus if its center is visible
                        pos[0] = pos[0] + focusedItem.width / 2;
                        pos[1] = pos[1] + focusedItem.height / 2;
                        if (pos[0] >= viewX1 && (pos[0] < viewX2) && pos[1] >= viewY1
                                && (pos[1] < viewY2)) {
                            // The container moves focus itself. If focus did not change, or was
                            // lost, the view scrolls by one step instead; if it moved to an item
                            // not wholly in view, the view scrolls toward that item by at most a
                            // page.
                            container.onKeyReleased(key);
                            UiComponent newFocused = canvas.getFocused();
                            // scroll when the focus did not move
                            if (newFocused == null || newFocused == focusedItem) {
                                scrollByKey(action,
                                        action == Canvas.LEFT || action == Canvas.RIGHT ? horizontalStep
                                                : verticalStep);
                            } else {
                                int[] newPos = getPositionOf(newFocused, container);
                                if (newPos[0] < viewX1 || newPos[0] + newFocused.width > viewX2
                                        || newPos[1] < viewY1 || newPos[1] + newFocused.height > viewY2) {
                                    // The newly focused item is not fully in view
                                    ensureFocusVisible(horizontalPage, verticalPage);
                                }
                            }
                        } else // Outside view?
                        {
                            // Moving away from the focused item; leave to its panel
                            if ((action == Canvas.UP && pos[1] > viewY2)
                                    || (action == Canvas.DOWN && pos[1] < viewY1)
                                    || (action == Canvas.LEFT && pos[0] > viewX2)
                                    || (action == Canvas.RIGHT && pos[0] < viewX1)) {
                                canvas.focus(null);
                                Menu parentPanel = getPanelOf(focusedItem);
                                if (parentPanel != null) {
                                    parentPanel.onKeyReleased(key);
                                }
                                return;
                            }
                            // Otherwise the off-screen focused item is brought back into view, by
                            // at most a page.
                            ensureFocusVisible(horizontalPage, verticalPage);
                        }
                    }
                    // Try moving focus
                    if (focusedItem == null) {
                        int nextFocusIndex;
                        if (action != Canvas.DOWN && action != Canvas.RIGHT) {
                            nextFocusIndex = findFocusIndex(false);
                        } else {
                            nextFocusIndex = findFocusIndex(true);
                        }
                        if (nextFocusIndex == -1) {
                            // Couldn't find any focusable component but there're items
                            scrollByKey(action, action == Canvas.LEFT || action == Canvas.RIGHT ? horizontalStep
                                    : verticalStep);
                        } else {
                            focusedItem = (UiComponent) container.items.elementAt(nextFocusIndex);
                            canvas.focus(focusedItem);
                            // The newly focused item also receives the key.
                            focusedItem.onKeyReleased(key);
                        }
                    }
                } // There're items
                else {
                    // No items; scroll by key on Menu panel
                    scrollByKey(action, action == Canvas.LEFT || action == Canvas.RIGHT ? horizontalStep
                            : verticalStep);
                }
            }
        }

        if (keyHandler != null) {
            keyHandler.keyReleased(key, this);
        }
    }

    /**
     * Scrolls so that the focused item comes into view.
     *
     * @param scrollX maximum horizontal scrolling, or -1 for no limit
     * @param scrollY maximum vertical scrolling, or -1 for no limit
     */
    public final void ensureFocusVisible(int scrollX, int scrollY) {
        // Does nothing unless the menu is fixed and something has focus; the item is highlighted
        // before its position is read.
        if (!fixed) {
            return;
        }

        App canvas = App.getInstance();
        UiComponent focusedItem = canvas.getFocused();
        if (focusedItem == null) {
            return;
        }
        if (!focusedItem.highlighted) {
            focusedItem.setHighlighted(true);
        }
        int[] pos = getPositionOf(focusedItem, container);
        int orig_x = getScrollX();
        int orig_y = getScrollY();
        // The increments are the item's position minus the current offset, so a negative value
        // means the item lies above or left of the view.
        int xInc = pos[0] - orig_x;
        int yInc = pos[1] - orig_y;
        // No horizontal scrolling when the item already fits right of the left edge
        if (xInc > 0 && xInc + focusedItem.width <= viewWidth) {
            xInc = 0;
        }
        // No vertical scrolling when the item already fits below the top
        if (yInc > 0 && yInc + focusedItem.height <= viewHeight) {
            yInc = 0;
        }

        // Limit the scrolling to the given maximums
        if (scrollY > -1) {
            if (yInc > 0 && yInc > scrollY) {
                yInc = scrollY;
            } else if (yInc < 0 && -yInc > scrollY) {
                yInc = -scrollY;
            }
        }
        if (scrollX > -1) {
            if (xInc > 0 && xInc > scrollX) {
                xInc = scrollX;
            } else if (xInc < 0 && -xInc > scrollX) {
                xInc = -scrollX;
            }
        }

        // scrollTo clamps the result to the content, while the animation uses the unclamped
        // target.
        scrollTo(orig_x + xInc, orig_y + yInc);

        if (owner == null && canvas.canAnimate()) {
            canvas.startAnimation(new ScrollAnimation(this, orig_x, orig_y, orig_x + xInc,
                    orig_y + yInc));
        }
    } // ensureFocusVisible

    private void scrollByKey(int action, int increment) {
        // Only fixed menus scroll by key.
        if (!fixed) {
            return;
        }

        int orig_x = getScrollX();
        if (action == Canvas.LEFT) {
            // Side-scroll if wide; otherwise move the whole panel
            if (!(container.width > viewWidth && orig_x > 0)) {
                scrollVertically(-increment);
            } else {
                scrollHorizontally(-increment);
            }
        } else if (action == Canvas.RIGHT) {
            // Side-scroll if wide; otherwise move the whole panel
            if (!(container.width > viewWidth && orig_x + viewWidth < container.width)) {
                scrollVertically(increment);
            } else {
                scrollHorizontally(increment);
            }
        } else if (action == Canvas.UP) {
            scrollVertically(-increment);
        } else if (action == Canvas.DOWN) {
            scrollVertically(increment);
        }

        App canvas = App.getInstance();
        UiComponent focusedItem = canvas.getFocused();
        // A focused item left unhighlighted after the scroll is highlighted again.
        if (focusedItem != null && !focusedItem.highlighted) {
            focusedItem.setHighlighted(true);
        }
    }

    /**
     * Returns the index of the last item of the container whose center is in
     * view. When reversed, returns the first.
     *
     * @param reversed
     * @return index of the item to focus
     */
    private int findFocusIndex(boolean reversed) {
        // The item list is filled lazily through getItems(true) when it has not been built.
        if (container.items == null) {
            container.items = getItems(true);
        }

        // The search goes backward from the last item by default, or forward from the first when
        // reversed; -1 means no item's center lies in the view.
        int index = container.items.size() - 1;
        int increment = -1;
        if (reversed) {
            index = 0;
            increment = 1;
        }

        int viewX1 = getScrollX();
        int viewY1 = getScrollY();
        int viewX2 = viewX1 + viewWidth;
        int viewY2 = viewY1 + viewHeight;

        while (index > -1 && index < container.items.size()) {
            UiComponent item = (UiComponent) container.items.elementAt(index);
            int[] pos = getPositionOf(item, container);
            // Keep in focus if its center is visible
            pos[0] = pos[0] + item.width / 2;
            pos[1] = pos[1] + item.height / 2;
            if (pos[0] >= viewX1 && (pos[0] < viewX2) && pos[1] >= viewY1
                    && (pos[1] < viewY2)) {
                return index;
            }
            index += increment;
        }
        return -1;
    }

    public final Vector getItems(boolean recursive) {
        if (container != null) {
            return container.getItems(recursive);
        }

        // Without a container an empty Vector is returned, never null.
        return new Vector();
    }

    public final int[] getSizeHint() {
        // Only if top-level
        if (parent == null) {
            App canvas = App.getInstance();
            return new int[] { canvas.getWidth(), canvas.getHeight() };
        } else {
            return super.getSizeHint();
        }
    }

    public final int getStyleFlags() {
        return this.styleFlags;
    }

    public final void enableDrag(boolean flag) {
        dragEnabled = flag;
    }

    public final void setHasTopImage(boolean b) {
        this.hasTopImage = b;
    }

    public final void setTitled(boolean s) {
        this.titled = s;
    }

    /**
     * Returns the nearest Menu containing the child, or the default one.
     *
     * @param child
     */
    public static Menu getPanelOf(UiComponent child) {
        // The walk starts at the child's parent, so the child itself is never returned even if it
        // is a Menu; a null child or one with no Menu ancestor gets the shared default.
        if (child == null) {
            return SharedContainer.getDefault();
        }

        UiComponent cChild = child;
        while (cChild.parent != null) {
            if (cChild.parent instanceof Menu) {
                return (Menu) cChild.parent;
            } else {
                cChild = cChild.parent;
            }
        }

        return SharedContainer.getDefault();
    }

    /**
     * Sets the help text of this Menu
     *
     * @param s
     */
    public final void setHelpText(String s) {
        helpText = s;
    }

    public final String getHelpText() {
        return helpText;
    }

    /**
     * Set only by showBars; while set, the bottom bar is reserved and painted even when the menu is
     * untitled.
     */
    private boolean barsVisible = false;

    public final boolean getBarsVisible() {
        return barsVisible;
    }

    /**
     * Shows or hides the bottom command bar.
     *
     * @param show
     */
    public final void showBars(boolean show) {
        this.barsVisible = show;
    }
}
