package unnamed;

final class CommandThread extends Thread {
  private final Job task;

  CommandThread(final DownloadManager midlet, final Job task) {
    this.task = task;
  }

  @Override
  public final void run() {
    task.run();
  }
}
