/*
 * Calls the page script's changeColor with the reader's current note id in "markup" mode, and does
 * nothing while no selection web view exists.
 */
package cn.velvinor.webreader.reader;

class MarkupColorRunnable implements Runnable {

    final ReaderView readerView;

    MarkupColorRunnable(ReaderView readerView) {
        this.readerView = readerView;
    }

    @Override
    public void run() {
        if (readerView.selectionWebView != null) {
            readerView.selectionWebView.loadUrl("javascript:changeColor('" + readerView.noteId + "','markup')");
        }
    }

}
