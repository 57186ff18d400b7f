/*
 * UI-thread task for download status 13: it starts a book download for the reader's book and
 * chapter, then shows a progress dialog titled with the read_download_running string.
 */
package cn.velvinor.iyd;

class ShowMessageTask implements Runnable {
    final DownloadStatusListener parent;
    ShowMessageTask(DownloadStatusListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.startCmBookDownload(parent.activity.bookId, parent.activity.chapterId);
        parent.activity.showProgressWithTitle(parent.activity.getString(R.string.read_download_running), parent.activity.bookId);
    }
}
