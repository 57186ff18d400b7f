/*
 * Runnable that asks the selection web view's page script to delete one highlight by id. It then
 * clears the reader's note id and keywords, and does nothing while no web view exists.
 */
package cn.velvinor.webreader.reader;

class HighlightRemover implements Runnable {

    final ReaderView readerView;
    private final String highlightId;

    HighlightRemover(ReaderView readerView, String highlightId) {
        this.readerView = readerView;
        this.highlightId = highlightId;
    }

    @Override
    public void run() {
        if (readerView.selectionWebView != null) {
            readerView.selectionWebView.loadUrl("javascript:delhighlight('" + highlightId + "')");
            readerView.noteId = null;
            readerView.keywords = null;
        }
    }
}
