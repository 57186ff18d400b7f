/*
 * Does the same as the single-highlight remover, but serializes the whole JSON array of ids into
 * one delhighlights script call. It then clears the reader's note id and keywords.
 */
package cn.velvinor.webreader.reader;

import org.json.JSONArray;

class HighlightsRemover implements Runnable {

    final ReaderView readerView;
    private final JSONArray highlightIds;

    HighlightsRemover(ReaderView readerView, JSONArray highlightIds) {
        this.readerView = readerView;
        this.highlightIds = highlightIds;
    }

    @Override
    public void run() {
        if (readerView.selectionWebView != null) {
            readerView.selectionWebView.loadUrl("javascript:delhighlights('" + highlightIds.toString() + "')");
            readerView.noteId = null;
            readerView.keywords = null;
        }
    }
}
