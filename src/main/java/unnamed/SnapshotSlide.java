/*
 * Moves a cached image of the target from a start to an end position in four equal steps, then
 * snaps exactly to the end. paint captures the snapshot once, when the target is validated, and draws
 * nothing until then. step advances one step per call when at least 40 ms have passed, and
 * returns false once the end is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Slides a snapshot of the target from a start to an end position in four
 * steps.
 */
public final class SnapshotSlide extends Animation {

    private boolean active = true;
    /**
     * It starts at 0, so the first step call always takes a step at once.
     */
    private long lastStepTime;
    private int stepX = 0, stepY = 0;
    private int stepCount = 0;
    // End position
    private int endX, endY;
    // Snapshot moved along the way
    private Image snapshot = null;

    /**
     * Moves from startX/startY to endX/endY in four steps, one every 40 ms.
     *
     */
    public SnapshotSlide(int startX, int startY, int endX, int endY, int w, int h) {
        this.endX = endX;
        this.endY = endY;

        int stepLenX = endX - startX;
        int stepLenY = endY - startY;

        // Long scrolls should take the same time as short ones
        stepX = stepLenX / 4;
        stepY = stepLenY / 4;
        setX(startX);
        setY(startY);
        width = w;
        height = h;
    }

    public final boolean isRunning() {
        return active;
    }

    public final void paint(Graphics g) {
        if (snapshot == null) {
            if (target.isValidated()) {
                snapshot = Image.createImage(target.getWidth(), target.getHeight());
                target.paint(snapshot.getGraphics());
            } else {
                return;
            }
        }
        g.drawImage(snapshot, 0, 0, Graphics.TOP | Graphics.LEFT);
    } // paint

    /**
     *
     * @return true if more to scroll
     */
    public final boolean step() {
        long now = System.currentTimeMillis();
        // The call after the fourth step puts the slide at the exact end and ends it.
        if (stepCount >= 4) {
            setPosition(endX, endY);
            active = false;
        } else // One step every 40 ms
        if (now - lastStepTime >= 40) {
            lastStepTime = now;
            translate(stepX, stepY);
            stepCount++;
        }
        return active;
    } // step
}
