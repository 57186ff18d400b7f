/*
 * Calls the page's updatePageCount JavaScript function in the web view through a javascript: URL.
 * If loadUrl throws, it prints the stack trace and shows a toast through the delegate.
 */
package cn.velvinor.webreader.reader;

class UpdatePageCountTask implements Runnable {
    final SelectionWebView webView;

    UpdatePageCountTask(SelectionWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        ReaderLog.log("new4---------updatePageCount-----");
        try {
            webView.loadUrl("javascript:updatePageCount()");
        } catch (Exception e) {
            e.printStackTrace();
            webView.readerView.bookCallback.showToast("已经停止开启书本");
        }

    }
}
