/*
 * Scrolls the web view to a fixed horizontal offset with y set to 0, so the page shown depends
 * only on the x position.
 */
package cn.velvinor.webreader.reader;

class ScrollTask implements Runnable {
    final SelectionWebView webView;
    private final int scrollX;

    ScrollTask(SelectionWebView webView,int scrollX) {
        this.webView = webView;
        this.scrollX=scrollX;
    }

    @Override
    public void run() {
        this.webView.scrollTo(this.scrollX, 0);
    }
}
