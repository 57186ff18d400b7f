/*
 * Runnable that makes the reader view reload its current page.
 */
package cn.velvinor.webreader.reader;

class UpdateViewTask implements Runnable {
    final ReaderView readerView;


    UpdateViewTask(ReaderView that) {
        readerView = that;
    }

    @Override
    public void run() {
        readerView.reloadCurrentPage();
    }
}
