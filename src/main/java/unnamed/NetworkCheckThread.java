/*
 * Runs BrowserMenu.checkNetwork off the UI thread, as it waits for an HTTP response.
 */
package unnamed;

final class NetworkCheckThread extends Thread {
  private final BrowserMenu menu;

  NetworkCheckThread(final BrowserMenu menu) {
    this.menu = menu;
  }

  @Override
  public final void run() {
    menu.checkNetwork();
  }
}
