/*
 * Calls updatePageCountStart for one page index and URL with false as the last argument, and
 * reports any Exception with a stack trace and a toast ending in B.
 */
package cn.velvinor.webreader.reader;

class PageCountRetryTask implements Runnable {
    final WebReaderJsInterFace jsInterface;
    private final int pageIndex;
    private final String url;

    PageCountRetryTask(WebReaderJsInterFace jsInterface, int pageIndex, String url) {
        this.jsInterface = jsInterface;
        this.pageIndex = pageIndex;
        this.url = url;

    }

    @Override
    public void run() {
        try {
            // PageCountTask makes the same call with true, and the A and B toast endings tell the
            // two failure paths apart.
            jsInterface.updatePageCountStart(pageIndex, url, false);
        } catch (Exception e) {
            e.printStackTrace();
            jsInterface.showToast("分析网页数据的时候出现错误，请反馈B");
        }
    }
}
