package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *  TextRun class used to implement collapsible text sequences.
 */

public final class TextRun extends FileItem {
    // flag indicating whether the text is expanded or collapsed; a folding section starts collapsed
    private boolean expanded = false;

    // fold/unfold icons
    private static Image[] icons = new Image[2];

    static {
        try {
            icons[0] = Image.createImage("/images/fold.png");
            icons[1] = Image.createImage("/images/unfold.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Creates a new text sequence with given content.
    public TextRun(final String content) {
        // call the superclass constructor
        super(content);

        // reserve horizontal space for the fold/unfold icon
        indent = icons[0].getWidth();
    }

    // sets the expanded flag indicating whether the text is expanded or collapsed
    public final void setExpanded(boolean expand) {
        this.expanded = expand;
    }

    // paints the TextRun graphics
    public final void paint(Graphics g) {
        int verticalAnchor = getVerticalAnchor();
        int horizontalAnchor = getHorizontalAnchor();
        Theme theme = App.getTheme();

        fgColor = theme.getColor("xhtml.fg.color");

        int width = getWidth();
        int height = getHeight();

        g.setFont(font);

        Vector lines = this.lines;  // for easier access

        // pre-calculated values; rows are separated by 4 pixels
        int lineHeight = font.getHeight();
        int linesCount = lines.size();
        int totalHeight = (lineHeight + 4) * lines.size() + spacing;

        for (int i = 0; i < linesCount; i++) {
            String line = (String) lines.elementAt(i);

            // x, y coordinates
            int line_x = 0;
            int line_y = 0;

            // vertical postion depending on vertical anchor
            switch (verticalAnchor) {
                case 8:
                    line_y = (lineHeight + 4) * i;
                    break;
                case 16:
                    line_y = (height - totalHeight) + ((lineHeight + 4) * i);
                    break;
                case 32:
                    line_y = (height / 2) - (totalHeight / 2)
                            + ((lineHeight + 4) * i);
                    break;
            }

            // add spacing if it's the last line
            if (i == (linesCount - 1)) {
                line_y += spacing;
            }

            switch (horizontalAnchor) {
                case 1:
                case 4:
                    line_x = indent;
                    break;
                case 2:
                    line_x = width - font.stringWidth(line);
                    break;
            }

            // normal state: draw with the default colors
            if (!isHighlighted()) {
                // fill the background if a color is set
                if (bgColor != 0xff000000) {
                    if (alignment != 2) {
                        // fill behind the text only
                        g.setColor(bgColor);
                        g.fillRect(line_x, line_y, font.stringWidth(line), lineHeight);
                    } else {
                        // full-width fill
                        g.setColor(bgColor);
                        g.fillRect(line_x, line_y, width, lineHeight);
                    }
                }

                g.setColor(fgColor);
            } else {
                // paint "active" mode
                int activeBgColor = theme.getColor("folding.active.bg.color");

                // is there an active color ?
                if (activeBgColor != 0xff000000) {
                    if (alignment == 1) {
                        g.setColor(activeBgColor);
                        g.fillRect(line_x, line_y, font.stringWidth(line), lineHeight);
                    } else if (alignment == 2) {
                        g.setColor(activeBgColor);
                        g.fillRoundRect(2, line_y, width - 8, lineHeight, 6, 6);
                    }

                }

                g.setColor(theme.getColor("folding.active.fg.color"));
            }

            // draw the string
            g.drawString(line, line_x + 6, line_y, Graphics.TOP | Graphics.LEFT);

            // color of the separator line
            g.setColor(theme.getColor("folding.line.color"));

            StringBuffer sb = new StringBuffer("");

            // calculate line width
            while (font.stringWidth(sb.toString()) < (width - 12)) {
                sb.append("-");
            }

            // draw the separator line
            g.drawString(sb.toString(), 4, line_y + (lineHeight / 2) + 3, Graphics.TOP | Graphics.LEFT);
        }

        // now draw the expand/collapse icon
        if (expanded) { // draw fold icon
            g.drawImage(icons[0], 4, 1, Graphics.TOP | Graphics.LEFT);
        } else {        // draw unfold icon
            g.drawImage(icons[1], 4, 1, Graphics.TOP | Graphics.LEFT);
        }

        // draw the border
        if (visibleBorder) {
            g.setColor(theme.getColor("border.color"));
            g.drawRect(0, 0, width - 1, height - 1);
        }
    }
}
