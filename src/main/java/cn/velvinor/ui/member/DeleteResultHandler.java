/*
 * Any message, whatever its content, closes the manager's loading dialog, refreshes the shelf
 * through its callback with true, and shows a short success toast.
 */
package cn.velvinor.ui.member;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class DeleteResultHandler extends Handler {
	final MemberBookManager manager;

	DeleteResultHandler(MemberBookManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message message) {
		manager.dialog.dismiss();
		manager.callback.refresh(true);
		CustomToast.makeText("删除成功", Toast.LENGTH_SHORT).show();
	}
}
