/*
 * Passes each WebView download request to ClientToWeb1.startDownload with only the URL. User
 * agent, content disposition, MIME type and length are dropped.
 */
package cn.velvinor.webview;

import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {
    final ClientToWeb1 host;

    DownloadStartListener(ClientToWeb1 clientToWeb1) {
        this.host = clientToWeb1;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        this.host.startDownload(url);
    }
}
