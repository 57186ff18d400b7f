/*
 * Wraps a callback in a Runnable that prints the stack trace of any Exception the callback throws,
 * so the failure does not reach the thread running the task.
 */
package cn.velvinor.webreader.reader;

class CallbackTask implements Runnable {
    final SelectionWebView webView;
    private final Runnable callback;

    CallbackTask(SelectionWebView webView,Runnable callback) {
        this.webView = webView;
        this.callback=callback;
    }

    @Override
    public void run() {
        try {
            this.callback.run();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
