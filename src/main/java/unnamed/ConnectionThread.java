package unnamed;

final class ConnectionThread extends Thread {
  private final DownloadManager connection;

  ConnectionThread(final DownloadManager connection) {
    this.connection = connection;
  }

  @Override
  public final void run() {
    connection.showDownloads();
  }
}
