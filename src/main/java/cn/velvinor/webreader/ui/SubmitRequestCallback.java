/*
 * Handles the result of a background upload that returns a share picture URL. On a status of 134
 * with a success message and a non-empty url, it stores the url on the fragment and sends message
 * 2. Failure cases send message 0. Temporary zip, HTML and resource files from
 * SubmitRequestRunnable are deleted in every handled outcome except an empty url. Other status
 * codes are ignored.
 */
package cn.velvinor.webreader.ui;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.dulmgr.model.DownloadTask;
import cn.velvinor.service.dulmgr.callback.TaskCallback;

class SubmitRequestCallback implements TaskCallback {
	final SubmitRequestRunnable outer;

	SubmitRequestCallback(SubmitRequestRunnable submitRequestRunnable) {
		this.outer = submitRequestRunnable;
	}

	@Override
	public boolean canHandleTask(DownloadTask downloadTask) {
		// Returns false for every task.
		return false;
	}

	@Override
	public void onTaskAdded(DownloadTask downloadTask) {
		String response = downloadTask.getResponse();
		// Only statuses 134 and 63 lead to any action; a response is parsed only with 134 and a
		// non-null body.
		if (downloadTask.getStatusCode() == 134 && response != null) {
			try {
				JSONObject jSONObject = new JSONObject(response);
				// msg must equal this exact text; any other message goes to the failure path
				// below.
				if ("请求处理成功".equals(jSONObject.getString("msg"))) {
					String url = jSONObject.getString("url");
					// An empty url sends message 0 and returns before deleteFiles, so the
					// temporary files are kept.
					if (url == null || "".equals(url)) {
						this.outer.reader.handler.sendEmptyMessage(0);
						return;
					}
					this.outer.reader.sharePicUrl = url;
					this.outer.reader.handler.sendEmptyMessage(2);
					this.outer.reader.deleteFiles(this.outer.zipPath, this.outer.htmlPath, this.outer.resourceDir);
					return;
				}
				this.outer.reader.handler.sendEmptyMessage(0);
				this.outer.reader.deleteFiles(this.outer.zipPath, this.outer.htmlPath, this.outer.resourceDir);
			} catch (JSONException e) {
				e.printStackTrace();
				this.outer.reader.handler.sendEmptyMessage(0);
				this.outer.reader.deleteFiles(this.outer.zipPath, this.outer.htmlPath, this.outer.resourceDir);
			}
		} else if (downloadTask.getStatusCode() == 63) {
			this.outer.reader.handler.sendEmptyMessage(0);
			this.outer.reader.deleteFiles(this.outer.zipPath, this.outer.htmlPath, this.outer.resourceDir);
		}
	}

	@Override
	public void onTaskChanged(DownloadTask downloadTask) {
	}
}
