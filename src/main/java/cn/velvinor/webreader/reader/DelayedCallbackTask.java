/*
 * Runnable that runs its callback directly; unlike CallbackTask it catches nothing, so exceptions
 * reach whatever thread runs it.
 */
package cn.velvinor.webreader.reader;

class DelayedCallbackTask implements Runnable {
    final SelectionWebView webView;
    private final Runnable callback;

    DelayedCallbackTask(SelectionWebView webView,Runnable callback) {
        this.webView = webView;
        this.callback=callback;
    }

    @Override
    public void run() {
        this.callback.run();
    }
}
