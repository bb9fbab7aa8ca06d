/*
 * Wraps the response stream of a download and counts the bytes read from it. Every kilobyte and
 * at the end of the stream it tells the Job (setJob) the count, which updates the progress row
 * and the stored download record.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ProgressInputStream extends InputStream {
    private final InputStream in;
    private Job job = null;
    private long count = 0;

    public ProgressInputStream(InputStream in) {
        this.in = in;
    }

    public final void setJob(Job job) {
        this.job = job;
    }

    public final int read() throws IOException {
        int b = in.read();
        if (b != -1) {
            count++;
        }
        // Job.updateProgress rewrites the stored record, so it is not called for every byte.
        if (job != null && (b == -1 || count % 1024 == 0)) {
            job.updateProgress(count);
        }
        return b;
    }

    public final void close() throws IOException {
        in.close();
    }
}
