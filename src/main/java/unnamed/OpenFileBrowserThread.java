/*
 * Opens a new file browser on its own thread, off the UI thread, when started from the download
 * manager.
 */
package unnamed;

final class OpenFileBrowserThread extends Thread {

  OpenFileBrowserThread(final DownloadManager manager) {
  }

  @Override
  public final void run() {
    final FileBrowser browser = new FileBrowser();
    browser.showBrowser();
  }
}
