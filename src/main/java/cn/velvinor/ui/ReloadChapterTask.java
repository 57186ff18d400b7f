package cn.velvinor.ui;

/**
 * Runnable that sets the progress of its owner's owner's current book to 0 with true.
 */
class ReloadChapterTask implements Runnable {
    final DownloadChangeListener owner;

    ReloadChapterTask(DownloadChangeListener someDownloadChangeListener) {
        owner = someDownloadChangeListener;
    }

    @Override
    public void run() {
        owner.owner.updateBookProgress(owner.owner.currentBookId, 0, true);
    }
}
