package cn.velvinor.endpage;

/**
 * Runs the chapter list update for the given data off the calling thread.
 */
class ChapterLoadThread extends Thread {
    final String data;
    final CatalogView catalogView;

    ChapterLoadThread(CatalogView catalogView, String str) {
        this.catalogView = catalogView;
        this.data = str;
    }

    @Override
    public void run() {
        this.catalogView.updateCmChapterList(this.data);
    }
}
