/*
 * Runs on a background thread and hands a publish request to the shared TransferManager as a file
 * task. It passes the literal 12 as the first argument and gives a PublishCallback2 bound to this
 * thread to receive the outcome.
 */
package cn.velvinor.webview;

import java.io.File;
import java.util.Map;

import cn.velvinor.service.dulmgr.TransferManager;

/*
* 提交
*/
class CommitThread extends Thread {
    final WebPageView page;
	final Map params;
	final String content;
	final Map extras;
	final File tempFile;

    CommitThread(WebPageView page, Map params, String content, Map extras, File tempFile) {
        this.page = page;
        this.params = params;
		this.content = content;
        this.extras = extras;
		this.tempFile = tempFile;
    }

	@Override
	public void run() {
        TransferManager transferManager = TransferManager.getInstance(page.context);
        transferManager.addFileTask(12, params, content, extras, new PublishCallback2(this));
	}
}
