package cn.velvinor.webreader.reader;

class LoadHtmlTask implements Runnable {
    final SelectionWebView webView;
    private final String baseUrl;
    private final String html;

    LoadHtmlTask(SelectionWebView webView,String baseUrl, String html) {
        this.webView = webView;
        this.baseUrl=baseUrl;
        this.html = html;
    }

    @Override
    public void run() {
        try {
            // With null settings nothing is loaded, and the delegate shows a toast asking the user
            // to reopen the book.
            if(webView.getSettings()==null){
                webView.readerView.bookCallback.showToast("操作冲突,请重新开启书本");
            }else {
                ReaderLog.log("file:/ + cfw.parentPath="+"file://" + baseUrl);
                webView.loadDataWithBaseURL("file://" + baseUrl,this.html, "text/html", "UTF-8",null);
            }
        } catch (Exception e) {
        }
    }
}
