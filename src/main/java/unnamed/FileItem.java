package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
* Used to display a file item for a file menu.
*/
public class FileItem extends UiComponent {

    /*
    * The text of the item
    */
    private String text;

    /*
    * Used internally for wrapping text.
    */
    protected Vector lines;

    /**
     * The spacing between the text and other items.
     */
    protected int spacing = 0;

    /**
     * The alignment of the text.
     */
    protected byte alignment = 1;

    /*
    * The id of the item in its logical container.
    */
    private int id;

    /*
    * The type of the item in its logical container.
    */
    private int type;

    /**
     * Constructs a new FileItem with a specified text and width.
     *
     * @param text  the text for the FileItem.
     * @param width the width of the FileItem.
     */
    public FileItem(String text, int width, int indent) {
        if (text == null) {
            throw new NullPointerException("Cannot have null text in the Text component.");
        }
        this.text = text;
        wrapWidth = width;
        this.indent = indent;
        if (font == null) {
            font = App.getTheme().getFont("font");
        }
    }
    /**
     * Constructs a new FileItem with a specified text and auto-width.
     *
     * @param text  the text for the FileItem.
     */
    public FileItem(String text) {
        this(text, App.getInstance().getWidth());
    }
    /**
     * Constructs a new FileItem with a specified text and width.
     *
     * @param text  the text for the FileItem.
     */
    public FileItem(String text, int width) {
        this(text, width, 0);
    }

    /**
     * Constructs a new FileItem with a specified text and width.
     *
     * @param id the id of the File or Dir in its logical container.
     * @param text  the text for the FileItem.
     * @param type the type of the File or Dir in its logical container.
     * @param width the width of the FileItem.
     */
    public FileItem(int id, String text, int type, int width) {
        this(text, width, 0);
        this.id = id;
        this.type = type;
    }

    /**
     * Wraps the text into lines and validates the item.
     */
    public final void validate() {
        if (font == null) {
            font = App.getTheme().getFont("font");
        }
        lines =
            CssTokenizer.wrap(
                        text,
                        font,
                        wrapWidth - indent - Theme.marginRight - Theme.padding,
                        wrapWidth - Theme.marginLeft - Theme.marginRight - Theme.padding);
        // calculate prefredsize
        if (width == 0 && height == 0) {
            int[] ret;
            if ((ret = getPreferredSize()) == null) {
                ret = getSizeHint();
            }
            width = ret[0];
            height = ret[1];
        }
        // mark as validated
        validated = true;
    }

    /**
     * Paints the FileItem.
     *
     * @param g the Graphics object to paint the image to.
     */
    public void paint(Graphics g) {
        int anchor = getVerticalAnchor();
        int align = getHorizontalAnchor();
        Theme t = App.getTheme();
        int width = getWidth();
        int height = getHeight();
        g.setFont(font);

        Vector local = lines;
        int lineHeight = font.getHeight();
        int rows = lines.size();
        int size = (lineHeight + 4) * lines.size() + spacing;

        // 目录名的换行
        for (int i = 0; i < rows; i++) {
            String str = (String)local.elementAt(i);
            int x = 0;
            int y = 0;
            switch (anchor) {
                case 8: // top
                    y = (lineHeight + 4) * i;
                    break;
                case 16: // bottom
                    y = height - (size) + ((lineHeight + 4) * i);
                    break;
                case 32: // vertical center
                    y = (height / 2 - (size) / 2 + ((lineHeight + 4) * i));
            }
            if (i == rows - 1)
                y += spacing;
            switch (align) {
                case 1:
                case 4:
                    if (i == 0)
                        x = indent;
                    else
                        x = Theme.marginLeft;
                    break;
                case 2: // right
                    x = width - font.stringWidth(str)
                        - Theme.marginLeft - Theme.marginRight - Theme.padding;
            }
            if (!isHighlighted()) {
                // 非选中时填充背景色
                if (bgColor != 0xff000000) {
                    if (alignment != 2) {
                        g.setColor(bgColor);
                        g.fillRect(x , y, font.stringWidth(str),
                            lineHeight);
                    } else {
                        g.setColor(bgColor);
                        g.fillRect(x , y, width, lineHeight);
                    }
                }
                if (colorKey.equals("link.fg.color"))
                    fgColor = t.getColor("link.fg.color");
                else if (colorKey.equals("xhtml.fg.color"))
                    fgColor = t.getColor("xhtml.fg.color");
                else if (colorKey.equals("visited.link.fg.color"))
                    fgColor = t.getColor("visited.link.fg.color");
                // 非选中目录名文本的颜色
                g.setColor(fgColor);
            } else {
                // 若焦点，显示选中目录名文本的背景
                int bgc =
                    App.getTheme().getColor("link.active.bg.color");
                if (bgc != 0xff000000) {
                    if (alignment == 1) {
                        g.setColor(bgc);
                        g.fillRect(x , y, font.stringWidth(str),
                            lineHeight);
                    } else if (alignment == 2) {
                        g.setColor(bgc);
                        g.fillRect(0 , y, width, lineHeight);
                    } else if (alignment == 3) {
                        g.setColor(t.getColor("bg.gradient.active.bg.color"));
                        g.fillRect(0, y, width, lineHeight);
                    }
                }
                if (alignment == 3)
                    g.setColor(t.getColor("bg.gradient.active.fg.color"));
                else
                    g.setColor(t.getColor("link.active.fg.color"));
            }

            g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
        }

        if (visibleBorder) {
            g.setColor(t.getColor("border.color"));
            g.drawRect(0, 0, width - 1, height - 1);
        }
        // 显示数字键，方便上下翻行
        if (showLinkNumbers && isInteractive()) {
            int order = (blockIndex * 10) + lineIndex;
            String s = String.valueOf(order);
            Font ft = g.getFont();
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                Font.SIZE_SMALL));
            g.setColor(t.getColor("link.num.bg.color"));
            g.fillRoundRect(getX() + indent, 0,
                g.getFont().stringWidth(s), g.getFont().getHeight(),
                2, 2);
            g.setColor(t.getColor("link.num.fg.color"));
            g.drawString(s, getX() + indent, 0, Graphics.TOP | Graphics.LEFT);
            g.setFont(ft);
        }
    }

    /**
     * {@inheritDoc}
     */
    public final boolean contains(int xx, int yy) {
        if (super.contains(xx, yy)) {
            int line = lines.size();
            if (line != 1) {
                if (xx < indent && yy < (font.getHeight() + 4)) {
                    return false;
                }
                if (xx > getLineWidth() && yy > (getContentHeight() - getTextHeight())) {
                    return false;
                }
                return true;
            } else {
                int anchor = getHorizontalAnchor();
                int x = 0;
                int width = getLineWidth();
                switch (anchor) {
                    case 1: // horizontal center
                        x = this.width / 2 - width / 2;
                        break;
                    case 2: // right
                        x = this.width - indent - width;
                        break;
                    case 4: // left
                        x = 0 ;
                        break;
                }
                if (xx > x + indent && xx < x + indent + width) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 切换选中状态，选中时调用PrimaryCommand
     * {@inheritDoc}
     */
    protected final void notifyFocus(int xx, int yy) {
        if (primaryCommand != null && listener != null) {
            setHighlighted(!isHighlighted());
            if (isHighlighted())
                listener.commandAction(primaryCommand, this);
        }
        super.notifyFocus(xx, yy);
    }

    /**
     * Called when a key is released and forwards select to the command listener.
     * {@inheritDoc}
     */
    public final void onKeyReleased(int keyCode) {
        int action = App.getInstance().getGameAction(keyCode);

        if (keyCode >= '0' && keyCode <= '9')
            action = 0;

        // 按上下键切换选中状态
        if (action == Canvas.DOWN || action == Canvas.UP) {
            setHighlighted(!isHighlighted());
        } else if (primaryCommand != null && listener != null) {
            // 按确定键选择
            if (action == Canvas.FIRE) {
                listener.commandAction(primaryCommand, this);
            }
        }
        super.onKeyReleased(keyCode);
    }

    /**
     * Sets the highlighted state and repaints the item.
     * {@inheritDoc}
     */
    public final void setHighlighted(boolean highlighted) {
        super.setHighlighted(highlighted);
        repaintAll();
    }

    /**
     * Gets the text of the FileItem.
     *
     * @return the item's text.
     */
    public final String getText() {
        return text;
    }
    /**
     * Gets the id of the item.
     *
     * @return the id of the item.
     */
    public final int getId() {
        return id;
    }

    /**
     * Gets the type of the item.
     *
     * @return the type of the item.
     */
    public final int getType() {
        return type;
    }

    /**
     * {@inheritDoc}
     */
    public final int[] getSizeHint() {
        int height;
        if (lines != null) {
            height = (font.getHeight() + 4) * lines.size() + spacing;
        } else {
            height = font.getHeight();
        }
        return new int[] {wrapWidth, height};
    }

    /**
     * Gets the lines of the wrapped string.
     *
     * @return the lines of the string.
     */
    public final Vector getLines() {
        return lines;
    }

    /**
     * Gets the height of the text block calculated around the
     * wrapped text, including the vertical spacing between lines.
     *
     * @return the height of the text block.
     */
    public final int getContentHeight() {
        if (!validated) {
            throw new IllegalStateException("The element is not validated.");
        }
        return ((font.getHeight() + 4) * lines.size() + spacing);
    }

    /**
     * Gets the width of the text block calculated around the wrapped text.
     *
     * @return the width of the text block.
     */
    public final int getContentWidth() {
        if (!validated) {
            throw new IllegalStateException("The element is not validated.");
        }

        if (lines.size() == 0) {
            return 0;
        } else if (lines.size() == 1) {
            return font.stringWidth((String)lines
                .lastElement());
        } else {
            return wrapWidth;
        }

    }

    /**
     * Gets the width of the last line of the text.
     * The item has to be validated before calling this method.
     *
     * @return the width of the last line of this text.
     */
    public final int getLineWidth() {
        if (!validated) {
            throw new IllegalStateException("The element is not validated.");
        }
        if (lines.size() == 0) {
            return 0;
        }
        return font.stringWidth((String)lines
                .lastElement());
    }

    /**
     * Gets the height of the last line of the FileItem, including the spacing.
     *
     * @return the height of the last line.
     */
    public final int getTextHeight() {
        if (!validated) {
            throw new IllegalStateException("The element is not validated.");
        }
        if (lines.size() == 0) {
            return 0;
        }
        return (font.getHeight() + 4 + spacing);
    }

    /**
     * Gets the spacing after the text.
     *
     * @return the spacing.
     */
    public final int getSpacing() {
        return spacing;
    }

    /**
     * Sets the spacing after the text.
     *
     * @param spacing the spacing to set.
     */
    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Sets the alignment of the text.
     *
     * @param alignment the alignment of the text.
     */
    public final void setAlignment(byte alignment) {
        this.alignment = alignment;
    }

}
