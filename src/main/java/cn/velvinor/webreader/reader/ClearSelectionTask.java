/*
 * Resets the reader view's note id and keywords to null, then asks the delegate to dismiss its
 * panel and clear the selection, in that order.
 */
package cn.velvinor.webreader.reader;

class ClearSelectionTask implements Runnable {
    final ReaderView readerView;


    ClearSelectionTask(ReaderView that) {
        readerView = that;
    }

    @Override
    public void run() {
        readerView.noteId = null;
        readerView.keywords = null;
        readerView.bookCallback.dismissPanel();
        readerView.bookCallback.clearSelection();
    }
}
