/*
 * Marks the current chapter as waiting for the web view and, when both a page view and its page
 * manager exist, requests that chapter's page again.
 */
package cn.velvinor.webreader.reader;

class MarkNoteTask implements Runnable {
    final ReaderView readerView;


    MarkNoteTask(ReaderView that) {
        readerView = that;
    }

    @Override
    public void run() {
        // The flag is set even when no request can be made.
        readerView.getCurrentChapter().waitingForWebView = true;
        if(readerView.pageView != null && readerView.pageView.pageManager != null) {
            readerView.pageView.pageManager.requestPage(readerView.getCurrentChapter());
        }
    }
}
