package unnamed;

import java.util.Timer;

/**
 * RequestHolder 类用于延迟触发请求。
 * 该类可以设定一个延迟时间来触发请求任务，并可标记为已触发。
 */
public final class RequestHolder {

    // flag indicating whether the request holder object is fired
    private boolean fired;

    // number of seconds to wait before firing the request
    private int delaySeconds;

    // URL of the request
    private String url;

    // Timer object to schedule the firing of the request
    private Timer timer;

    // Page object that owns this RequestHolder
    Page owner;

    // Creates a new RequestHolder object.
    public RequestHolder(final Page owner) {
        this.owner = owner;
    }

    // checks if the request is fired already
    public final boolean isFired() {
        return fired;
    }

    // marks the request as fired
    public final void markFired(final boolean halt) {
        this.fired = true;
        // the timer has done its one task, or is no longer wanted: let its thread end
        if (timer != null) timer.cancel();
    }

    // sets the delay time (in seconds) to fire the request 
    public final void setDelaySeconds(final int secs) {
        this.delaySeconds = secs;
    }

    // getter for the url property
    public final String getUrl() {
        return url;
    }

    // setter for the url property
    public final void setUrl(final String url) {
        this.url = url;
    }

    // starts the scheduled request execution
    public final void start() {
        if (url == null) {
            // no request is set to be fired; do nothing
            return;
        }

        // create a new Timer object and schedule the PostTask
        timer = new Timer();
        timer.schedule(new PostTask(this), delaySeconds * 1000);
    }
}
