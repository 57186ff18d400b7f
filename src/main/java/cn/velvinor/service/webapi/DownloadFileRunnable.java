/*
 * Packages a download as a Runnable whose run calls the handler's downloadInit and then
 * downloadFile with the URL given at construction.
 */
package cn.velvinor.service.webapi;

class DownloadFileRunnable implements Runnable {
    final JsBridgeHandler handler;
    final String url;

    DownloadFileRunnable(JsBridgeHandler jsBridgeHandler, String str) {
        this.handler = jsBridgeHandler;
        this.url = str;
    }

    @Override
    public void run() {
        this.handler.downloadInit();
        this.handler.downloadFile(this.url);
    }
}
