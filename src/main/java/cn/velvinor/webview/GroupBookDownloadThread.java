/*
 * Background thread that queues one group book download through the page's downloadUtil. The cache
 * path is groupDir followed by groupId and topicId, joined with no separator, then a slash.
 */
package cn.velvinor.webview;

import cn.velvinor.app.BookManager;

class GroupBookDownloadThread extends Thread {
    final JsBridgeListener listener;
    final String url;
    final String groupId;
    final String topicId;

    GroupBookDownloadThread(JsBridgeListener listener, String url, String groupId, String topicId) {
        this.listener = listener;
        this.url = url;
        this.groupId = groupId;
        this.topicId = topicId;
    }

    @Override
    public void run() {
        this.listener.page.downloadUtil.setUrl(this.url).setCachePath(BookManager.groupDir + this.groupId + this.topicId + "/").enqueue("downloadGroupBook", true);
    }
}
