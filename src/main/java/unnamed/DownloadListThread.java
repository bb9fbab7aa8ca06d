/*
 * The BrowserMenu twin of DownloadListRefreshThread: builds and shows the download manager off the UI
 * thread (building it opens the connections of the active downloads).
 */
package unnamed;

final class DownloadListThread extends Thread {

  DownloadListThread(final BrowserMenu menu) {
  }

  @Override
  public final void run() {
    DownloadManager.getInstance().showDownloads();
  }
}
