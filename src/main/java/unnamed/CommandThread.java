package unnamed;

final class CommandThread extends Thread {
  private final Job task;

  CommandThread(final DownloadManager midlet, final Job task) {
    this.task = task;
  }

  @Override
  public final void run() {
    // The paused job has closed its connections, so a new job for the same record opens them
    // again (asking for the bytes after the saved part) and runs on the paused job's row.
    StoredRecord record = DownloadFileForm.loadRecord(task.getCacheIndex());
    Job job = new Job(task.getCacheIndex(), record.getPath(), record.getUrl());
    job.progressBar = task.progressBar;
    job.cancelled = false;
    job.run();
  }
}
