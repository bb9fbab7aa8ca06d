/*
 * Downloads one URL into a file, resuming from the bytes already on disk. The constructor opens
 * both connections, asks the server for the rest with a Range header, reads Content-Length and
 * stores the full size in the download record; the caller starts the job once it has set cancelled
 * and the row status. run() copies the response byte by byte through a ProgressInputStream and
 * marks the record finished at end of stream.
 * updateProgress turns a byte count from this connection into a total and a percentage for the
 * progress row and the stored record. The fields downloaded, contentLength and cancelled are
 * shared by these three steps.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

public final class Job extends Thread {
    public TaskRow row = null;

    private HttpConnection httpConnection = null;
    private FileConnection fileConnection = null;

    /* 다운로드 완료 및 취소여부 */
    public boolean cancelled = true;

    /* 현재 다운로드 받은 수와 대상 다운로드 파일의 전체 크기 */
    private long downloaded = 0, contentLength = 0;

    /* 현재 다운로드하는 파일의 이름 */
    private String fileName = ""; 
    
    /* 다운로드 목록에서 해당 다운로드정보에 대한 Index번호 */
    private int recordId = 0; 
    
    /**
     * @param recordId 다운로드 목록에서의 Index번호
     * @param url 다운로드 URL
     * @param saveFolder 다운로드 저장폴더
     */
    public Job(int recordId, String url, String saveFolder) {
        this.recordId = recordId;
        StoredRecord downloadInfoRecord = DownloadFileForm.loadRecord(recordId);
        fileName = downloadInfoRecord.getTitle();
        try {
            httpConnection = (HttpConnection)Connector.open(url.trim());
            httpConnection.setRequestMethod(HttpConnection.GET);
            // The file is opened read-write so that its current size can be read here for
            // resuming, and so that run() can truncate it and append to it.
            fileConnection = (FileConnection)Connector.open(saveFolder + fileName, Connector.READ_WRITE);
            
            if (fileConnection.exists()) {
                // 연결된 파일에 디스크에 있을 경우
                downloaded = fileConnection.fileSize();
            }

            httpConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            httpConnection.setRequestProperty("Accept", "*/*");
            // The range starts at the length already saved. A new file asks for the whole
            // resource; a 4096-byte partial file asks for byte 4096 onward.
            httpConnection.setRequestProperty("Range", "bytes=" + downloaded + "-");


            // Reading the length makes MIDP send the request and move the connection to the
            // connected state, so every request property must be set before this line. The
            // returned value is not used.
            httpConnection.getLength();
            String headerFieldKey;
            // Header keys are scanned from index 1 and compared in lower case. If no
            // Content-Length header is found, contentLength stays 0, and updateProgress then
            // reports 0 percent.
            for (int i = 1; (headerFieldKey = httpConnection.getHeaderFieldKey(i)) != null; i++) {
                if (headerFieldKey.toLowerCase().equals("content-length")) {
                    // The value is parsed as an int, so a length above Integer.MAX_VALUE throws
                    // and lands in the catch below with contentLength still 0.
                    // The response holds only the bytes after the saved part.
                    contentLength = downloaded + Integer.parseInt(httpConnection.getHeaderField(headerFieldKey));
                    break;
                }
                
            }
            
            downloadInfoRecord.setSize(contentLength);

            // send changes to repository
            DownloadFileForm.updateDownload(recordId, downloadInfoRecord);
        }
        catch (Exception e) {
            // A failure here is only printed. The progress row is still created and the job can
            // still be started, using whatever connections were opened.
            e.printStackTrace();
        }
        
        row = new TaskRow(recordId);
    }

    public final void run() {
        try
        {
            // run() does nothing while cancelled is true, which is its initial value. Data is
            // copied only if the flag was cleared before the thread reaches this check.
            if (cancelled) return;
            InputStream httpInputStream = null;
            OutputStream fileConnectionOutputStream = null;
            ProgressInputStream progressStream = null;
            int i = 0;
        
            // Copying also requires the progress row to report status DOWNLOADING.
            if (row.getStatus() != StoredRecord.DOWNLOADING) return;
            try {
                httpInputStream = httpConnection.openInputStream();

                progressStream = new ProgressInputStream(httpInputStream);
                progressStream.setJob(this);

                if (!fileConnection.exists()) {
                    fileConnection.create();
                    fileConnectionOutputStream = fileConnection.openOutputStream();
                }
                else 
                {
                    // Truncating to the resume offset and then writing from that offset drops any
                    // bytes past it, so the ranged response lands right after the saved part.
                    fileConnection.truncate(downloaded);
                    fileConnectionOutputStream = fileConnection.openOutputStream(downloaded);
                }

                /* 실제 다운로드하는 부분 */
                while ((i = progressStream.read()) != -1) {
                    // A cancel leaves i holding the last byte read rather than -1. The completion
                    // block is then skipped and the partial file stays on disk for a later resume.
                    // Pausing also sets the row, which a resumed job (ResumeThread) shares.
                    if (cancelled || row.getStatus() != StoredRecord.DOWNLOADING) break;
                    fileConnectionOutputStream.write(i);
                }

                if (i == -1) 
                {
                    // The record is marked FINISHED and saved before the row status changes. It is
                    // then reloaded so that the size and the value 100 are written on top of the
                    // saved status.
                    StoredRecord downloadInfoRecord = DownloadFileForm.loadRecord(recordId);
                    downloadInfoRecord.setStatus(StoredRecord.FINISHED);
                    DownloadFileForm.updateDownload(recordId, downloadInfoRecord);
                    this.row.setStatus(StoredRecord.FINISHED);

                    downloadInfoRecord = DownloadFileForm.loadRecord(recordId);
                    downloadInfoRecord.setDownloaded(contentLength);
                    downloadInfoRecord.setPercentage(100);

                    DownloadFileForm.updateDownload(recordId, downloadInfoRecord);

                    DownloadManager.getInstance().refreshTasks();
                } 

            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // Streams and connections are closed on every path, also after an exception.
                try {
                    if (fileConnectionOutputStream != null) fileConnectionOutputStream.close();
                    if (httpInputStream != null) httpInputStream.close();
                    if (progressStream != null) progressStream.close();
                    if (fileConnection != null) fileConnection.close();
                    if (httpConnection != null) httpConnection.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 이번 연결에서 받은 바이트 수로 진행률을 갱신한다.
     * @param downloadedNow
     */
    public final void updateProgress(long downloadedNow) {
        // Example: with 1024 bytes already on disk, 3072 read now and contentLength 8192, the
        // total is 4096, the text is "4K" and the percentage is 409600 / 8192 = 50.
        long downloadedTotal = downloaded + downloadedNow;
        int percentage = contentLength > 0 ? (int)((downloadedTotal * 100L) / contentLength) : 0;
        String text = (downloadedTotal / 1024) + "K";

        row.setProgress(text, percentage);

        StoredRecord record = DownloadFileForm.loadRecord(recordId);
        record.setDownloaded(downloadedTotal);
        record.setPercentage(percentage);
        // keeps a pause written meanwhile (the row is set before the record)
        record.setStatus(row.getStatus());
        DownloadFileForm.updateDownload(recordId, record);
    }

    public final int getRecordId() { return recordId;}
}
