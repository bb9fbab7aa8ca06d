/*
 * A timer task that loads its holder's URL once as a POST page. It marks the holder as fired
 * first, so a repeated or late run does nothing.
 */
package unnamed;

import java.util.TimerTask;

final class PostTask extends TimerTask {

	private final RequestHolder target;

	PostTask(final RequestHolder holder) {
		target = holder;
	}

	@Override
	public final void run() {
		if (target.isFired()) {
			return;
		}
		target.markFired(true);
		if (target.getUrl() != null) {
			AppState.getInstance().getState().loadPage(
					target.owner,
					target.getUrl(), "POST", null, null,
					false);
		}
	}
}
