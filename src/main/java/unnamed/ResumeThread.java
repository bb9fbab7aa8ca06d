package unnamed;

final class ResumeThread extends Thread {
  private final Job pausedJob;
  private final DownloadManager manager;

  ResumeThread(final DownloadManager manager, final Job pausedJob) {
    this.pausedJob = pausedJob;
    this.manager = manager;
  }

  @Override
  public final void run() {
    // The paused job has closed its connections, so a new job for the same record opens them
    // again (asking for the bytes after the saved part) and runs on the paused job's row.
    StoredRecord record = DownloadFileForm.loadRecord(pausedJob.getRecordId());
    Job job = new Job(pausedJob.getRecordId(), record.getUrl(), record.getFolder());
    job.row = pausedJob.row;
    // Listed with the manager's jobs, so that a pause or a rebuilt list stops it too; a pause or
    // rebuild while it was connecting has already cancelled the paused job.
    manager.jobs.addElement(job);
    job.cancelled = pausedJob.cancelled;
    job.run();
  }
}
