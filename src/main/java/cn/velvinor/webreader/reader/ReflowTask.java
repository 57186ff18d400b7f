/*
 * Runnable that only tells the reader view's delegate to show its reader overlay.
 */
package cn.velvinor.webreader.reader;

class ReflowTask implements Runnable {
    final ReaderView readerView;


    ReflowTask(ReaderView that) {
        readerView = that;
    }

    @Override
    public void run() {
     readerView.bookCallback.showReaderOverlay();
    }
}
