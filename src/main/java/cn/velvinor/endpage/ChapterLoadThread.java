/*
 * Hands a JSON string to the catalog view's chapter list update on a separate thread, keeping the
 * parsing off the caller's thread.
 */
package cn.velvinor.endpage;

class ChapterLoadThread extends Thread {
    final String data;
    final CatalogView catalogView;

    ChapterLoadThread(CatalogView catalogView, String jsonData) {
        this.catalogView = catalogView;
        this.data = jsonData;
    }

    @Override
    public void run() {
        this.catalogView.updateCmChapterList(this.data);
    }
}
