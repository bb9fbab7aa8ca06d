/*
 * Scrolls a Menu from a start offset to a target offset in three steps, at least 400 ms apart, and
 * paints through the menu itself. The constructor jumps to the start and splits the distance into
 * thirds plus a remainder. Each step call that finds enough time has passed moves one third.
 * isRunning turns false after the third step, or earlier when a step cannot move the view.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollAnimation extends Animation {

	private int targetX;
	private int targetY;

	private int stepCount = 0;

	private int stepX = 0;

	private int stepY = 0;

	// what three steps of a third leave of the distance; the last step adds it
	private int restX = 0;

	private int restY = 0;

	private long lastStepTime;

	public final void paint(final Graphics g) {
		target.paint(g);
	}

	public final boolean isRunning() {
		if (stepCount < 3) {
			return true;
		}
		return false;
	}

	public ScrollAnimation(final Menu view, final int startScrollX, final int startScrollY, final int targetX,
			final int targetY) {
		super(view);

		this.targetX = targetX;
		this.targetY = targetY;

		view.scrollTo(startScrollX, startScrollY);

		final int diffX = targetX - startScrollX;
		final int diffY = targetY - startScrollY;

		// For a distance of 10 each step is 3 with a remainder of 1, so the last step moves 4. A
		// distance of -10 gives -3 and -1, because Java's remainder keeps the sign.
		stepX = diffX / 3;
		stepY = diffY / 3;
		restX = diffX % 3;
		restY = diffY % 3;

		width = view.getWidth();
		height = view.getHeight();

		setX(view.getX());
		setY(view.getY());
		lastStepTime = System.currentTimeMillis();
	}

	public final boolean step() {
		final long current = System.currentTimeMillis();
		// Returns true only when it actually scrolled on this call.
		if (current - lastStepTime >= 400) {
			final Menu view = (Menu) target;
			lastStepTime = current;
			stepCount++;
			final int oldX = view.getScrollX();
			final int oldY = view.getScrollY();
			if (stepCount < 3) {
				view.scrollTo(oldX + stepX, oldY + stepY);
			} else {
				view.scrollTo(oldX + stepX + restX, oldY + stepY + restY);
			}

			final int newX = view.getScrollX();
			final int newY = view.getScrollY();
			// scrolling got stuck: finish by jumping to the target
			if ((newX == oldX) && (newY == oldY)) {
				// Setting the step count to 3 stops isRunning from reporting the animation as
				// active.
				stepCount = 3;
				((Menu) target).scrollTo(targetX, targetY);
				return false;
			}
			return true;
		}
		return false;
	}
}
