/*
 * Background thread that submits one publish task to the DownloadManager. It passes 12 as the
 * first argument, along with the params, content and extras, plus a PublishCallback that later
 * deletes tempFile and refreshes the page.
 */
package cn.velvinor.webview;

import java.io.File;
import java.util.Map;

import cn.velvinor.service.dulmgr.DownloadManager;

class PublishThread extends Thread {
    final WebViewPage page;
    final DownloadManager publisher;
    final Map params;
    final String content;
    final Map extras;
    final File tempFile;

    PublishThread(WebViewPage webViewPage, DownloadManager publisher, Map params, String content, Map extras, File tempFile) {
        this.page = webViewPage;
        this.publisher = publisher;
        this.params = params;
        this.content = content;
        this.extras = extras;
        this.tempFile = tempFile;
    }

    @Override
    public void run() {
        this.publisher.addFileTask(12, this.params, this.content, this.extras, new PublishCallback(this));
    }
}
