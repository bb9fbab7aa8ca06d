/*
 * Keeps a single browser history whose entries are HistoryPage objects held by the base list, with
 * index -1 standing for the separate home page. Before a move, saveCurrentPage stores the focused
 * component and the container state in the page being left. showPage then restores that state,
 * switches the visible menu, notifies the page-load listener and refreshes the app. After each
 * move, the async images of the neighbouring entry are released. setListener and setHomePage must
 * be called before navigating: showPage throws without a listener, and goBack throws when it falls
 * back to a missing home page.
 */
package unnamed;

import gr.talretix.main.BrowserTest;

public final class NavigationHistory extends NavigationBase {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static NavigationHistory instance = null;
    private Browser listener = null;
    private HistoryPage homePage = null;
    private boolean releaseEnabled = true;

    private NavigationHistory(String name) {
        super(name);
    }

    public static NavigationHistory getInstance() {
        if (instance == null) {
            instance = new NavigationHistory("page");
        }
        return instance;
    }

    public final void setListener(Browser listener) {
        this.listener = listener;
    }

    /**
     * Moves one entry forward and shows it, after saving the state of the page being left; if
     * there is no forward entry, it logs and returns.
     */
    public final void goForward() {
        this.saveCurrentPage();
        NamedElement element = this.getForwardPage();
        if (element == null) {
            Log.debug("[navigateFoward]c==null");
            return;
        }
        this.showPage(element);
        int index = 0;
        // Releases the async images of the entry just behind the new position; at index 0 this is
        // -1, which releaseImages ignores.
        if (this.releaseEnabled && (index = super.getCurrentIndex() - 1) > -1) {
            this.releaseImages(index);
        }
        // When a listener is set, reinstalls the shown page's own request as its link handler.
        if (this.listener != null && ((HistoryPage) element).getPage() != null) {
            ((HistoryPage) element).getPage().setLinkHandler(((HistoryPage) element).getPage().request);
        }
    }

    /**
     * Moves one entry back. When there is none, it shows the home page and sets the index to -1,
     * throwing IllegalArgumentException if no home page is set.
     */
    public final void goBack() {
        this.saveCurrentPage();
        NamedElement element = this.getBackPage();
        if (element == null) {
            if (this.homePage == null) {
                throw new IllegalArgumentException("mHomePage is null");
            }
            element = this.homePage;
            super.setIndex((byte) -1);
        }
        this.showPage(element);
        int index = 0;
        // Releases the images of the entry just ahead, but never of the last entry; from home (-1)
        // this is entry 0, and only when at least two entries exist.
        if (this.releaseEnabled && (index = super.getCurrentIndex() + 1) < super.size() - 1) {
            this.releaseImages(index);
        }
        if (this.listener != null && ((HistoryPage) element).getPage() != null) {
            ((HistoryPage) element).getPage().setLinkHandler(((HistoryPage) element).getPage().request);
        }
    }

    /**
     * Index -1 resolves to the home page instead of a list entry.
     */
    protected final NamedElement getCurrentPage() {
        if (this.getCurrentIndex() == -1) {
            return this.homePage;
        }
        return super.getCurrentPage();
    }

    /**
     * Handles only HistoryPage elements; anything else is ignored. The saved connection state is
     * restored before the menu switch. A SharedContainer context shows the shared main panel and
     * any other context shows the page's own menu, each marked validated first. An entry without a
     * loaded page is passed to listener.loadPage with its label and POST.
     */
    private void showPage(NamedElement namedElement) {
        if (this.listener == null) {
            throw new NullPointerException("mBrowser==null.");
        }
        if (namedElement instanceof HistoryPage) {
            Page page = null;
            if ((page = ((HistoryPage) namedElement).getPage()) != null) {
                Container container;
                if ((container = page.getPageContext()) != null) {
                    page.getPageContext().setState(page.getScrollY());
                    if (container instanceof SharedContainer) {
                        BrowserTest.mainPanel.validated = true;
                        App.getInstance().showScreen(BrowserTest.mainPanel);
                    } else {
                        App.getInstance();
                        Menu menu = App.getMenu(page);
                        menu.container.validated = true;
                        App.getInstance().showScreen(menu);
                    }
                    // A registered page-load listener takes precedence over the browser
                    // itself.
                    if (this.listener.getPageLoadListener() != null) {
                        this.listener.getPageLoadListener().pageLoadCompleted(page.getTitle(), "GET", null, page);
                    } else {
                        this.listener.pageLoadCompleted(page.getTitle(), "GET", null, page);
                    }
                    // Restores focus to the component that saveCurrentPage stored, or clears focus
                    // if there is none.
                    if (page.getDisplayTarget() != null) {
                        App.getInstance().focus(page.getDisplayTarget());
                        page.getDisplayTarget().setHighlighted(true);
                    } else {
                        App.getInstance().focus(null);
                    }
                    App.getInstance().repaint();
                }
            } else {
                this.listener.loadPage(((HistoryPage) namedElement).getPage(), ((HistoryPage) namedElement).label, "POST", null, null, false);
            }
        }
    }

    /**
     * Jumps to the home page when not already there and the current page's status is 0; throws
     * NullPointerException if no home page is set.
     */
    public final void returnHomeIfNeeded() {
        if (super.getCurrentIndex() == -1) {
            return;
        }
        if (this.homePage == null) {
            throw new NullPointerException("mHomePage should not be null.");
        }
        Page page = ((HistoryPage) this.getCurrentPage()).getPage();
        if (page.status == 0) {
            super.setIndex((byte) -1);
            this.showPage(this.homePage);
        }
    }

    /**
     * Adds the entry unless its label is null, no labelled home page exists, or its label equals
     * the home page's label. The current entry's async images are released first. The argument
     * must be a HistoryPage, or the cast throws.
     */
    public final void addCache(NamedElement namedElement) {
        if (namedElement.label == null) {
            Log.debug("[addCache]param c error");
            return;
        }
        if (this.homePage == null || this.homePage.label == null) {
            Log.debug("mHomePage or mHomePage.muid is null.");
            return;
        }
        if (this.homePage.label.compareTo(namedElement.label) == 0) {
            return;
        }
        if (this.releaseEnabled) {
            this.releaseImages(super.getCurrentIndex());
        }
        super.addPage((HistoryPage) namedElement);
    }

    /**
     * Returns the home page's selected tab only when the current entry has the home page's label,
     * and -1 otherwise. Throws NullPointerException when the home page or its page is missing, or
     * when its context is not a SharedContainer.
     */
    public final int getTabIndex() {
        NamedElement namedElement = this.getCurrentPage();
        if (namedElement == null || namedElement.label == null) {
            return -1;
        }
        if (this.homePage == null || this.homePage.label == null || this.homePage.getPage() == null) {
            throw new NullPointerException("mHomePage is null.");
        }
        if (this.homePage.label.compareTo(namedElement.label) != 0) {
            return -1;
        }
        Container container;
        if (!((container = this.homePage.getPage().getPageContext()) instanceof SharedContainer)) {
            throw new NullPointerException("cnt must be instanceof TabContainer.");
        }
        return ((SharedContainer) container).getTabBar().getSelectedIndex();
    }

    /**
     * Replaces the home page and moves to index -1, so getCurrentPage returns it; throws if the
     * page or the listener is null.
     */
    public final void setHomePage(Page page, String url) {
        if (page == null || this.listener == null) {
            throw new NullPointerException("p or mBrowser is null.");
        }
        if (this.homePage != null) {
            this.homePage = null;
        }
        this.homePage = new HistoryPage(url, page);
        super.setIndex((byte) -1);
    }

    /**
     * Releases the async images of the entry at n; an out-of-range n, including -1, is ignored.
     */
    private void releaseImages(int n) {
        if (n < 0 || n >= this.size()) {
            return;
        }
        NamedElement namedElement = this.getPage(n);
        if (namedElement != null && namedElement instanceof HistoryPage) {
            Page page = ((HistoryPage) namedElement).getPage();
            if (page != null) {
                page.releaseAsyncImages();
            }
        }
    }

    /**
     * Stores the focused component and the context's state in the current page so showPage can
     * restore them later; logs and stops if any piece is missing.
     */
    public final void saveCurrentPage() {
        UiComponent uiComponent;
        if ((uiComponent = App.getInstance().getFocused()) == null) {
            Log.debug("c is null");
            return;
        }
        NamedElement namedElement = this.getCurrentPage();
        if (namedElement == null || !(namedElement instanceof HistoryPage)) {
            Log.debug("cache is null");
            return;
        }
        Page page = ((HistoryPage) namedElement).getPage();
        if (page == null) {
            Log.debug("page is null");
            return;
        }
        Container container = page.getPageContext();
        if (container == null) {
            Log.debug("cont is null");
            return;
        }
        page.setDisplayTarget(uiComponent);
        page.setScrollY(container.getState());
    }

    public final Page getCurrentBrowserPage() {
        Page page = null;
        NamedElement namedElement = this.getCurrentPage();
        if (namedElement instanceof HistoryPage) {
            page = ((HistoryPage) namedElement).getPage();
        }
        return page;
    }

    /**
     * Resets and releases every list entry, then clears the list; the home page is kept.
     */
    public final void releaseAll() {
        int n = super.size();
        for (int i = 0; i < n; ++i) {
            NamedElement namedElement;
            Page page;
            if ((namedElement = super.getPage(i)) instanceof HistoryPage && (page = ((HistoryPage) namedElement).getPage()) != null) {
                page.reset();
                ((HistoryPage) namedElement).release();
            }
        }
        super.clear();
    }
}
