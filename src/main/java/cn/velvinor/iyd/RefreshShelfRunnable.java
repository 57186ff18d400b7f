package cn.velvinor.iyd;

/**
 * After the first package of the next chapter arrived: reloads the chapter list and redraws the
 * page.
 */
class RefreshShelfRunnable implements Runnable {
    final NextChapterDownloadListener parent;
    RefreshShelfRunnable(NextChapterDownloadListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.activity.bookView != null) {
            parent.activity.bookView.reloadChapterList();
            // The redraw flag is set before invalidate so that the draw it schedules sees the
            // flag.
            parent.activity.bookView.setNeedRedraw(true);
            parent.activity.bookView.invalidate();
        }
    }
}
