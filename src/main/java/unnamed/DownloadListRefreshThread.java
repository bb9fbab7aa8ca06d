/*
 * Runs showDownloads of the given download manager on its own thread, off the UI thread.
 */
package unnamed;

final class DownloadListRefreshThread extends Thread {
  private final DownloadManager manager;

  DownloadListRefreshThread(final DownloadManager manager) {
    this.manager = manager;
  }

  @Override
  public final void run() {
    manager.showDownloads();
  }
}
