/*
 * Runnable that calls schedulePageCount on the JS interface's selection web view to start a page
 * count pass.
 */
package cn.velvinor.webreader.reader;

class SelectionEnableTask implements Runnable {
    final WebReaderJsInterFace jsInterface;

    SelectionEnableTask(WebReaderJsInterFace jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {

        jsInterface.selectionWebView.schedulePageCount();
    }
}
