/*
 * Queues one group book download on a background thread using the download builder of the
 * listener's page. The local path is groupDir + groupId + topicId + "/" + name + "." + type, and
 * the download is enqueued under the tag "downloadGroupBook".
 */
package cn.velvinor.webview;

import cn.velvinor.app.BookManager;

/*
* 开始下载
*/
class DownloadThread extends Thread {

	final WebViewListener listener;
	final String url;
	final String groupId;
	final String topicId;
	final String name;
	final String type;

	DownloadThread(WebViewListener listener, String url, String groupId, String topicId, String name, String type) {
		this.listener = listener;
		this.url = url;
		this.groupId = groupId;
		this.topicId = topicId;
		this.name = name;
		this.type = type;
	}

	@Override
	public void run() {
		// The two ids are joined with no separator, so groupId "g1", topicId "t2", name "a" and
		// type "epub" give groupDir + "g1t2/a.epub".
		listener.page.downloadBuilder.setUrl(url)
		.setLocalFile(BookManager.groupDir + groupId + topicId + "/" + name + "."
		+ type)
		.enqueue("downloadGroupBook", true);
	}
}
