package unnamed;

import java.util.TimerTask;

final class PostTask extends TimerTask {

	private final RequestHolder target;

	PostTask(final RequestHolder holder) {
		target = holder;
	}

	@Override
	public final void run() {
		if (RequestHolder.isDone(target)) {
			return;
		}
		RequestHolder.setDone(target, true);
		if (RequestHolder.getPostData(target) != null) {
			AppState.getInstance().getState().sendRequest(
					RequestHolder.getUrl(target),
					RequestHolder.getPostData(target), "POST", null, null,
					false);
		}
	}
}
