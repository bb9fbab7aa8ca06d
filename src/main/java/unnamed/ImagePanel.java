package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image Panel Menu
 * 
 */
public final class ImagePanel extends Menu {
    
	private Image image;

    /** Background color. */
    private int bgColor;

    /**
     * Constructor.
     */
    public ImagePanel() {
        Font titleFont    = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
        Font messageFont  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        
        image = null;
    }

    /** {@inheritDoc} */
    public final void paint(final Graphics g) {
        int width = this.getWidth();
        int height = this.getHeight();

        // Clear the screen with bg color
        g.setColor(this.bgColor);
        g.fillRect(0, 0, width, height);

        // Draw the image centered
        if (image != null) {
            g.drawImage(image, width >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Set the image to show.
     *
     * @param img the image to show.
     */
    public final void setImage(Image img) {
        this.image = img;
    }
    
    /**
     * Set the background color.
     *
     * @param bgColor the background color.
     */
    public final void setBgColor(final int bgColor) {
        this.bgColor = bgColor;
    }
}
