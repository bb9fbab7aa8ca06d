/*
 * One row of the download manager: the file name and, below it, a progress bar with the size
 * downloaded so far and the percentage. The row starts from the stored download record with the
 * given id; the Job running the download updates it with setProgress and setStatus. The status is
 * StoredRecord.DOWNLOADING, PAUSED, FINISHED or TYPE_4 (listed as finished too); a paused bar is
 * drawn grey. Like a FileItem row it is highlighted while it has the focus.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TaskRow extends UiComponent {
    private final int id;
    private int status;
    private String name;
    private String sizeText;
    private int percentage;
    private final Font smallFont;

    public TaskRow(int id) {
        this.id = id;
        StoredRecord record = DownloadFileForm.loadRecord(id);
        name = record.getTitle();
        sizeText = (record.getDownloaded() / 1024) + "K";
        percentage = record.getPercentage();
        status = record.getStatus();
        font = App.getTheme().getFont("font");
        smallFont = Font.getFont(font.getFace(), Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public final int getId() {
        return id;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
        repaintAll();
    }

    public final void setProgress(String sizeText, int percentage) {
        this.sizeText = sizeText;
        this.percentage = percentage;
        repaintAll();
    }

    public final void paint(Graphics g) {
        Theme t = App.getTheme();
        int w = getWidth();
        int h = getHeight();
        int textColor;
        if (isHighlighted()) {
            g.setColor(t.getColor("link.active.bg.color"));
            textColor = t.getColor("link.active.fg.color");
        } else {
            g.setColor(bgColor);
            textColor = fgColor;
        }
        g.fillRect(0, 0, w, h);

        g.setFont(font);
        g.setColor(textColor);
        g.drawString(name, Theme.marginLeft, 1, Graphics.TOP | Graphics.LEFT);

        // second line, below the name (a grid cell may be taller than the row): the bar on the
        // left, "size percent%" on the right
        String info = sizeText + " " + percentage + "%";
        int infoWidth = smallFont.stringWidth(info);
        int lineHeight = smallFont.getHeight();
        int y = font.getHeight() + 1;
        int barX = Theme.marginLeft;
        int barWidth = w - barX - Theme.marginRight - Theme.padding - infoWidth - Theme.padding;
        if (barWidth > 0) {
            int fill = percentage > 100 ? barWidth : (barWidth * percentage) / 100;
            g.setColor(t.getColor("progressbar.bg.color"));
            g.fillRect(barX, y + 2, barWidth, lineHeight - 4);
            g.setColor(status == StoredRecord.PAUSED ? t.getColor("border.color")
                    : t.getColor("progressbar.fg.color"));
            g.fillRect(barX, y + 2, fill, lineHeight - 4);
            g.setColor(t.getColor("border.color"));
            g.drawRect(barX, y + 2, barWidth - 1, lineHeight - 5);
        }
        g.setFont(smallFont);
        g.setColor(textColor);
        g.drawString(info, w - Theme.marginRight - Theme.padding, y, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Arrow keys toggle the highlight (the focus moves from one row to the next) and FIRE gives the
     * row's command to its listener, as for a FileItem row.
     */
    public final void onKeyReleased(int keyCode) {
        int action = App.getInstance().getGameAction(keyCode);
        if (keyCode >= '0' && keyCode <= '9') {
            action = 0;
        }
        if (action == Canvas.DOWN || action == Canvas.UP) {
            setHighlighted(!isHighlighted());
        } else if (action == Canvas.FIRE && primaryCommand != null && listener != null) {
            listener.commandAction(primaryCommand, this);
        }
        super.onKeyReleased(keyCode);
    }

    public final void setHighlighted(boolean visible) {
        super.setHighlighted(visible);
        repaintAll();
    }
}
