/*
 * The BrowserMenu twin of OpenFileBrowserThread: opens the file browser off the UI thread.
 */
package unnamed;

final class FileListThread extends Thread {

  FileListThread(final BrowserMenu menu) {
  }

  @Override
  public final void run() {
    final FileBrowser browser = new FileBrowser();
    browser.showBrowser();
  }
}
