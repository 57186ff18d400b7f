/*
 * Calls changeColor with the given color in "markup1" mode, then stores that color as the reader's
 * note id. MarkupColorRunnable later passes that id back to the script.
 */
package cn.velvinor.webreader.reader;

class MarkupHighlighter implements Runnable {

    final ReaderView readerView;
    private final String color;

    MarkupHighlighter(ReaderView readerView, String color) {
        this.readerView = readerView;
        this.color = color;
    }

    @Override
    public void run() {
        if (readerView.selectionWebView != null) {
            readerView.selectionWebView.loadUrl("javascript:changeColor('" + color + "','markup1')");
            readerView.noteId = color;
        }

    }
}
