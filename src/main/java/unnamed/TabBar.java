/*
 * Shows a row of icon tabs with one selected tab, scrolling a window of at most maxVisible tabs
 * across the Vector of ImageElement entries. validate sizes the bar and computes tabWidth, which
 * paint and tap handling then use for slot positions, so it needs to run before either. Left/right
 * keys and taps change the selection, and each selection change notifies the listener. Up/down
 * keys toggle the highlight, which chooses which marker image is drawn behind the selected tab.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Horizontal bar of scrollable icon tabs.
 */
public final class TabBar extends UiComponent {
    /** The tab elements. */
    private Vector tabs;

    /** The index of the currently selected tab. */
    private int selectedIndex = 0;

    /** Maximum number of visible tabs. */
    private int maxVisible = 5;

    /** Tab offset when scrolling. */
    private int scrollOffset = 0;

    /** The tab item width. */
    private int tabWidth = 0;

    /** Tab margin. */
    private int marginX = 10;

    /**
     * Its height bounds the tappable strip and sets the default bar height, and its width sizes
     * the tap zones at both ends.
     */
    private Image arrowImage;
    /**
     * Only checked in validate, where it and arrowImage together decide marginX.
     */
    private Image backgroundImage;
    private SharedContainer changeListener;

    private Image unselectedIcon;

    private Image selectedIcon;

    /**
     * If a marker image fails to load, the error is printed and that icon stays null, so paint
     * simply skips drawing it.
     */
    public TabBar() {
        tabs = new Vector();
        try {
            unselectedIcon = Image.createImage("/images/unsel.png");
            selectedIcon = Image.createImage("/images/sel.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
 
    public final void setListener(final SharedContainer changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * The new tab gets an empty label, and tabWidth is not recomputed until validate runs again.
     */
    public final ImageElement addTab(final Image image) {
        ImageElement element;

        element = new ImageElement(image, "");
        element.setImage(image);

        tabs.addElement(element);

        return element;
    }

    public final Image getArrowImage() {
        return arrowImage;
    }

    public final void setArrowImage(final Image arrowImage) {
        this.arrowImage = arrowImage;
    }

    public final void setBackgroundImage(final Image image) {
        backgroundImage = image;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Slides scrollOffset so the selected tab stays inside the visible window. For example, with
     * maxVisible 5, eight tabs and offset 0, selecting 6 gives offset 6 - 5 + 1 = 2, so tabs 2 to
     * 6 show. The listener is notified even when the index did not change.
     */
    public final void setSelectedIndex(final int index){
        selectedIndex = index;

        int size = tabs.size();

        if(selectedIndex < scrollOffset) {
            scrollOffset = selectedIndex;
        }

        if(selectedIndex >= scrollOffset + maxVisible) {
        	scrollOffset = selectedIndex - maxVisible + 1;
        	scrollOffset = scrollOffset % size;
        }

        if (changeListener != null) {
            changeListener.onChange(this);
        }
    }

    public final boolean isInteractive() {
        return true;
    }

    public final void onKeyReleased(int keyCode) {
        super.onKeyReleased(keyCode);
    }

    public final void onKeyPressed(int keyCode) {
        super.onKeyPressed(keyCode);
        
        int actionCode = App.getInstance().getGameAction(keyCode);

        if (actionCode == Canvas.LEFT) {
            if (App.getInstance().isBusy()) return;

            int size = tabs.size();

            // Adding size before the modulo keeps the index non-negative, so with four tabs,
            // moving left from 0 gives 3, the last tab.
            selectedIndex = selectedIndex -1 + size;

            selectedIndex = selectedIndex % size;

            setSelectedIndex(selectedIndex);
        } else if(actionCode == Canvas.RIGHT) {
            if (App.getInstance().isBusy()) return;

            int size = tabs.size();

            selectedIndex = selectedIndex + 1 ;

            // With four tabs, moving right from 3 gives 0, and setSelectedIndex then scrolls the
            // window back to the start.
            selectedIndex = selectedIndex % size;

            setSelectedIndex(selectedIndex);
        } else if (actionCode == Canvas.UP) {
    		/* Make this tab bar highlighted or not. */
            if ((App.getInstance().getFocused() != this) || !isHighlighted()) {
                // Up does nothing when this bar is focused and already highlighted; down toggles
                // the highlight in every case.
                setHighlighted(!isHighlighted());
            }
        } else if (actionCode == Canvas.DOWN) {
            setHighlighted(!isHighlighted());
        }
    
        // Repaints after every key, including keys this bar does not handle.
        App.getInstance().repaint();
    }

    public final void paint(final Graphics graphics) {
    	super.paint(graphics);
        
        Theme theme = App.getTheme();
        int size = tabs.size();

        graphics.setColor(theme.getColor("tab.bg.color"));
        graphics.fillRect(getX(), getY(), width, height);

        if(isHighlighted()) {
            if (selectedIcon != null) {
        	    // The marker is centred within the selected tab's slot. With marginX 10, tabWidth
        	    // 40, a 30-pixel icon, selection 3 and offset 1, it lands at x = 10 + 5 + 80 = 95.
        	    graphics.drawImage(selectedIcon, marginX + (tabWidth - selectedIcon.getWidth()) / 2 + (selectedIndex - scrollOffset) * tabWidth, getY() + 2, Graphics.TOP | Graphics.LEFT);
            }
        }else if (unselectedIcon != null) {
        	graphics.drawImage(unselectedIcon, marginX + (tabWidth - unselectedIcon.getWidth()) / 2 + (selectedIndex - scrollOffset) * tabWidth, getY() + 2, Graphics.TOP | Graphics.LEFT);
        }
        
        for (int i = 0; i < size && i < maxVisible; i++) {
            // Visible slot i shows tab i + scrollOffset, drawn centred at marginX + i * tabWidth +
            // tabWidth / 2.
            Image icon = ((ImageElement) tabs.elementAt(i + scrollOffset)).getImage();

            if ((icon != null)) {
        		graphics.drawImage(icon, marginX + i * tabWidth + (tabWidth >> 1), getY() + (height >> 1), Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        
        graphics.setColor(theme.getColor("tab.arrow.color"));
          
        // Both arrows are small triangles placed 3 to 7 pixels in from the left and right edges
        // and centred vertically.
        graphics.fillTriangle(3, getY() + (height >> 1), 7, getY() + (height >> 1) - 3, 7, getY() + (height >> 1) + 3);                    
        graphics.fillTriangle(getWidth() - 3, getY() + (height >> 1), getWidth() - 7, getY() + (height >> 1) - 3, getWidth() - 7, getY() + (height >> 1) + 3);
    }

    protected final void notifyFocus(final int x, final int y) {
        super.notifyFocus(x, y);

        if (App.getInstance().isBusy()) return;

        if ((y > getY()) && (y < (getY() + arrowImage.getHeight()))) {
            // Taps on the arrows act like the left (-3) and right (-4) keys.
            if ((x > getX()) && (x < (getX() + arrowImage.getWidth()))) {
                onKeyPressed(-3);
                return;
            }else if((x > (getX() + getWidth() - arrowImage.getWidth())) && x < (getX() + getWidth())){
            	onKeyPressed(-4);
            	return;
            }else {
	            // Maps the tap to a slot after skipping the left arrow's width. With getX 0, arrow
	            // width 10, tabWidth 40, x 95 and offset 1, the index is 85 / 40 + 1 = 3. Unlike
	            // the keys, a tap sets the selection without moving scrollOffset.
	            int index = (x - getX() - arrowImage.getWidth()) / tabWidth + scrollOffset;
	            // a tap right of the last tab chooses none
	            if (index < tabs.size()) {
	                selectedIndex = index;
	
	                if (changeListener != null) {
	                    changeListener.onChange(this);
	                }
	            }
            }
            App.getInstance().repaint();
        }
    }

    public final void validate() {
    	super.validate();
    	
        int size = tabs.size();

        int[] prefSize = this.getPreferredSize();
        if (prefSize != null) {
	        width = prefSize[0];
	        height = prefSize[1];
        }else {
        	width = parent.getWidth();
        	height = arrowImage.getHeight();
        }

        // Unless both images are set, marginX keeps its earlier value, which starts at 10.
        if (arrowImage != null && backgroundImage != null) {
            marginX = arrowImage.getWidth();
        }

        if (size == 0) {
            tabWidth = width;
        } else {
            // Splits the width between the margins across the visible tabs. For example, width
            // 240, marginX 10 and eight tabs give 220 / 5 = 44.
            tabWidth = (width - marginX * 2) / ((size < maxVisible) ? size : maxVisible);
        }
    }
}
