/*
 * Runnable that turns off text selection on the reader's web view and, when a page manager exists,
 * marks the down slot with the chapter's next position and reloads the up slot from the web view.
 */
package cn.velvinor.webreader.reader;

class PageChangeTask implements Runnable {
    final ReaderView readerView;


    PageChangeTask(ReaderView that) {
        readerView = that;
    }

    @Override
    public void run() {
        if(readerView.selectionWebView!=null){
            readerView.selectionWebView.selectionEnabled=false;
            if(readerView.pageView != null && readerView.pageView.pageManager != null) {

                readerView.pageView.pageManager.getDownPage().setMark(readerView.getCurrentChapter().nextPosition(readerView));
                // nextPosition is evaluated again here, and a null result selects PREVIOUS instead
                // of NEXT.
                readerView.pageView.pageManager.looper.loadPageContent(readerView.pageView.pageManager.getUpPage(), readerView.selectionWebView,readerView.getCurrentChapter().nextPosition(readerView)==null?PageAction.PREVIOUS:PageAction.NEXT);
            }
        }

    }
}
