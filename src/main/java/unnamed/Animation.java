/*
 * A component the canvas advances on its animation timer: step() moves it one frame when its time
 * has come and says whether it moved; isRunning() says whether it still has frames to go. target is
 * the component it draws or moves.
 */
package unnamed;

public abstract class Animation extends UiComponent {

	public UiComponent target;

	public Animation() {
	}

	public Animation(Menu target) {
		this.target = target;
	}

	public abstract boolean step();

	public abstract boolean isRunning();
}
