/*
 * UI-thread task for a failed first-package download: it closes the progress dialog before showing
 * the failure dialog for the reader's current book.
 */
package cn.velvinor.iyd;

class FirstPackageFailTask implements Runnable {
    final DownloadStatusListener parent;
    FirstPackageFailTask(DownloadStatusListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.dismissProgressDialog();
        parent.activity.showFailDialog(parent.activity.bookId);
    }
}
