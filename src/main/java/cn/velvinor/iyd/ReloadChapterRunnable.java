package cn.velvinor.iyd;

/**
 * After the next chapter failed to download: shows the failure dialog for the current book.
 */
class ReloadChapterRunnable implements Runnable {
    final NextChapterDownloadListener parent;
    ReloadChapterRunnable(NextChapterDownloadListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // The book id is read when this runs, not when the runnable was created.
        parent.activity.showFailDialog(parent.activity.bookId);
    }
}
