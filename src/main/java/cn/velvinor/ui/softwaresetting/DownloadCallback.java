/*
 * Reacts to upload tasks for the user logo. When a task is in state 134, its upload result is
 * parsed as JSON for a "url", and a LogoUpdateRunnable carrying that URL and the encoded cached
 * image is posted to the setting screen. States 63 and 320 post a DismissToastRunnable instead,
 * and any other state does nothing.
 */
package cn.velvinor.ui.softwaresetting;

import org.json.JSONObject;

import cn.velvinor.service.dulmgr.model.DownloadTask;
import cn.velvinor.service.dulmgr.callback.TaskCallback;

 class DownloadCallback implements TaskCallback {

	final SoftWareSetting setting;

	DownloadCallback(SoftWareSetting softwaresetting) {
		setting = softwaresetting;
	}

	@Override
	public boolean canHandleTask(DownloadTask task) {
		return false;
	}

	@Override
	public void onTaskAdded(DownloadTask task) {
		int state = task.getTaskState();
		if (state == 134){
			String result = task.getUploadResult();
			try {
				JSONObject json = new JSONObject(result);
				String url = json.getString("url");
				final String encodeString = SoftWareSetting.readFileEncoded(SoftWareSetting.users_bg_cache);
				final String imageURL = url;
				setting.postRunnable(new LogoUpdateRunnable(this,encodeString,imageURL));
			} catch (Exception e){
				e.printStackTrace();
			}
			// Runs after the try block whatever its outcome, so the dialog is closed on both the
			// success and the parse-failure path of this branch.
			setting.loadingDialog.dismiss();
		} else if (state == 63 || state == 320){
			setting.postRunnable(new DismissToastRunnable(this));
		}
	}

	@Override
	public void onTaskChanged(DownloadTask task) {
		
	}
}
