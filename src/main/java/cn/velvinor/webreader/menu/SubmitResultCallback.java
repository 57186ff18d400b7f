/*
 * Relays added-task events from the download manager to the dialog's handler: status 134 or 63
 * becomes an empty message with that same code, which SubmitResultHandler handles. Any other
 * status, and every change event, is ignored.
 */
package cn.velvinor.webreader.menu;

import cn.velvinor.service.dulmgr.callback.TaskCallback;
import cn.velvinor.service.dulmgr.model.DownloadTask;

class SubmitResultCallback implements TaskCallback {
	final FontSettingsDialog dialog;

	SubmitResultCallback(FontSettingsDialog fontsettingsdialog) {
		dialog = fontsettingsdialog;
	}

	@Override
	public boolean canHandleTask(DownloadTask downloadtask) {
		return false;
	}

	@Override
	public void onTaskAdded(DownloadTask downloadtask) {
		// A null task is ignored, and no message is sent.
		if (downloadtask == null) {
			return;
		}
		if (downloadtask.getStatus() == 134) {
			dialog.handler.sendEmptyMessage(134);
		} else if (downloadtask.getStatus() == 63) {
			dialog.handler.sendEmptyMessage(63);
		} else if (downloadtask.getStatus() == 129) {
			return;
		}
	}

	@Override
	public void onTaskChanged(DownloadTask downloadtask) {
	}
}
