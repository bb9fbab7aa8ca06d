package unnamed;

final class CommandThread extends Thread {
  private final Job task;
  private final DownloadManager manager;

  CommandThread(final DownloadManager midlet, final Job task) {
    this.task = task;
    this.manager = midlet;
  }

  @Override
  public final void run() {
    // The paused job has closed its connections, so a new job for the same record opens them
    // again (asking for the bytes after the saved part) and runs on the paused job's row.
    StoredRecord record = DownloadFileForm.loadRecord(task.getCacheIndex());
    Job job = new Job(task.getCacheIndex(), record.getPath(), record.getUrl());
    job.progressBar = task.progressBar;
    // Listed with the manager's jobs, so that a pause or a rebuilt list stops it too; a pause or
    // rebuild while it was connecting has already cancelled the paused job.
    manager.taskItems.addElement(job);
    job.cancelled = task.cancelled;
    job.run();
  }
}
