package unnamed;

final class StartupThread extends Thread {

  StartupThread(final DownloadManager midlet) {
  }

  @Override
  public final void run() {
    final FileBrowser browser = new FileBrowser();
    browser.showBrowser();
  }
}
