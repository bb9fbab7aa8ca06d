/*
 * Animated bar drawn with theme colours and images, with the title centred and room left on the
 * right for a cancel label. tick() and advance() share animationFrame and redrawPending. advance()
 * or setTitle() marks a pending redraw, and the next tick at least 500 ms later clears that mark
 * instead of stepping the frame.
 */
package unnamed;

import gr.talretix.main.BrowserTest;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
    Progress bar with a title, drawn while a page loads.
    Nothing is drawn for local files and for the start page.
    The animation frame runs from 0 to 10 and advances at most every 500 ms.
 */
public final class ProgressBarItem extends Animation {

    private String title;
    private int titleWidth = 0;

    private String url = null;

    private long lastTickTime;
    private boolean animating = true;
    private Theme theme;

    private int cancelWidth = 0;
    private int barWidth = 0;
    private int barHeight = 0;

    private int reserved1 = 0;
    private int reserved2 = 0;
    private Font font;
    private int backgroundColor;
    private int animationFrame = 0;

    private Image fillImage;
    private Image animationImage;

    private int foregroundColor;
    private boolean redrawPending = false;

    public final void advance() 
    {
        animationFrame++;
        // Frames wrap from 10 back to 0, and at frame 0 no animation image is drawn.
        animationFrame %= 11;
        redrawPending = true;
    }

    public final boolean isRunning() { return animating;}

    public final boolean step()
    {
        long now = System.currentTimeMillis();

        // lastTickTime starts at 0, so the first call always passes this check.
        if ((now - lastTickTime) >= 500)
        {
            lastTickTime = now;

            if (redrawPending)
            {
                redrawPending = false;
            }
            else
            {
                animationFrame++;
                animationFrame %= 11;         
            }

            // The result is true only when 500 ms have passed and animating is set. Nothing in
            // this class clears animating.
            return animating;
        }

        return false;
    }
    
    public final void paint(Graphics g) 
    {
        // url is read without a null check, so the value passed to the constructor must be
        // non-null.
        if (!this.url.startsWith("file://") && !this.url.equals(BrowserTest.STARTPAGE))
        {
            this.barWidth = this.getWidth();
            this.barHeight = this.getHeight();
    
            g.setColor(backgroundColor);
            // The inner area leaves a 1-pixel border and excludes cancelWidth on the right. A 200
            // by 20 bar with cancelWidth 40 gives an inner area of 158 by 18.
            g.fillRect(1,1, this.barWidth - cancelWidth - 2, this.barHeight - 2);
    
            // --- background image ---
            fillImage = theme.getFillImage(barWidth - cancelWidth - 2, barHeight - 2);
            if (fillImage != null) 
            {
                g.drawImage(fillImage, 1, 1, Graphics.LEFT | Graphics.TOP);
            }

            if (animationFrame > 0)
            {    
                // The animated strip grows in tenths of the inner width. With an inner width of
                // 158 at frame 5 it is 790 / 10 = 79 pixels wide.
                animationImage = theme.getAnimationImage(((barWidth - cancelWidth - 2) * (animationFrame)) / 10, barHeight - 2);
                if (animationImage != null) 
                {
                    g.drawImage(animationImage, -5, 1, Graphics.LEFT | Graphics.TOP);
                }
            }
    
            // --- centered text ---
            g.setFont(font);
            g.setColor(foregroundColor);
    
            // The title is centred in the space left of the cancel area. A 200-pixel bar,
            // cancelWidth 40 and a 60-pixel title put it at x 50. The y value centres the font
            // height and moves it down 1 pixel.
            g.drawString(
                title, 
                ((this.barWidth - cancelWidth - titleWidth) / 2),
                ((barHeight - font.getHeight()) / 2) + 1, 
                Graphics.LEFT | Graphics.TOP
            );
        }
    }

    public ProgressBarItem(String title, String url) 
    {
        this.url = url;

        theme = App.getTheme();
        font = theme.getFont("titlebar.font");
 
        theme.getColor("progressbar.gradient.fg.start.color");
        foregroundColor = theme.getColor("progressbar.fg.color");
        backgroundColor = theme.getColor("progressbar.bg.color");
       
        this.title = title;
        this.titleWidth = font.stringWidth(title);

        // cancelWidth is the width of the translated cancel label plus 8 pixels of padding.
        cancelWidth = font.stringWidth(Strings.translate("ProgressbarAnimation.cancel")) + 8;
    }

    public final void setTitle(String title)
    {
        this.title = title;
        this.titleWidth = font.stringWidth(this.title);
        // Setting redrawPending makes the next elapsed tick clear the mark instead of advancing
        // the frame.
        redrawPending = true;
    }
}
