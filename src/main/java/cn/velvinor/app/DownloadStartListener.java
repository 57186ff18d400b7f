/*
 * Forwards WebView download requests to the owning fragment, passing on just the URL and
 * discarding the user agent, content disposition, MIME type and length.
 */
package cn.velvinor.app;

import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {

    final BaseWebFragment fragment;

    DownloadStartListener(BaseWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        fragment.onDownloadRequested(url);
    }
}
