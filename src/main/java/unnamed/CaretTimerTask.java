/*
 * The timer task of the address-bar editor (UrlEditor). Mode 1 runs every half second while the
 * field is being edited and blinks the caret; mode 2 runs once, a second after a multi-tap key,
 * and ends the tap so that the letter is taken and the caret moves on.
 */
package unnamed;

import java.util.TimerTask;

public final class CaretTimerTask extends TimerTask {
    private final InputComponent edited;
    private final byte mode;

    public CaretTimerTask(InputComponent edited, byte mode) {
        this.edited = edited;
        this.mode = mode;
    }

    public final void run() {
        UrlEditor editor = edited.urlEditor;
        if (mode == 1) {
            editor.mCursor.setVisible(!editor.mCursor.getVisible());
            edited.repaintAll();
        } else if (mode == 2) {
            editor.endMultiTap();
        }
    }
}
