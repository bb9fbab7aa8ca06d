package unnamed;

/**
 * PathSelectThread 类继承自 Thread，在后台线程中打开文件浏览器，
 * 用于选择文件保存的路径。
 */
final class PathSelectThread extends Thread {
    
    // 所属的 DownloadFileForm
    private final DownloadFileForm owner;

    /**
     * 构造函数，初始化 PathSelectThread 实例。
     * 
     * @param downloadFileForm 文件下载的表单对象
     */
    PathSelectThread(final DownloadFileForm downloadFileForm) {
        // 将传入的 DownloadFileForm 实例保存到 owner 中，方便后续使用其中的数据
        this.owner = downloadFileForm;
    }

    /**
     * 线程的执行方法，在线程启动时调用。
     * 通过文件浏览器选择文件保存路径。
     */
    public final void run() {
        // 创建文件浏览器对象，用于选择文件保存的路径
        FileBrowser fileBrowser = new FileBrowser();

        // 启动路径选择功能，并将路径选择结果保存到 DownloadFileForm 的 savePathField 中
        fileBrowser.startPathSelect(DownloadFileForm.getSavePathField(owner));
    }
}
