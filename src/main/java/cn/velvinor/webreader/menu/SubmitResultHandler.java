/*
 * Turns submit results into UI feedback. Every listed code dismisses the loading dialog, and 134,
 * 63, 713 and 757 also show a success, failure or "network not connected" toast.
 */
package cn.velvinor.webreader.menu;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class SubmitResultHandler extends Handler {
	final FontSettingsDialog dialog;

	SubmitResultHandler(FontSettingsDialog fontsettingsdialog) {
		dialog = fontsettingsdialog;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		// Any code not listed leaves the loading dialog showing.
		default:
			break;

		case 134:
			dialog.loadingDialog.dismiss();
			CustomToast.makeText("提交成功，感谢您对书友汇的支持，我们会做的更好！",
					Toast.LENGTH_SHORT).show();
			break;

		case 63:
			dialog.loadingDialog.dismiss();
			CustomToast.makeText("提交失败，请稍后重试",
					Toast.LENGTH_SHORT).show();
			break;

		case 713:
			dialog.loadingDialog.dismiss();
			// Code 713 counts as success only when arg1 equals 1 and obj is non-null; arg1 of 1
			// with a null obj still shows the failure toast.
			if (1 == message.arg1 && message.obj != null) {
				CustomToast.makeText("提交成功，感谢您对书友汇的支持，我们会做的更好！",
						Toast.LENGTH_SHORT).show();
			} else {
				CustomToast.makeText("提交失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case 757:
			dialog.loadingDialog.dismiss();
			CustomToast.makeText("网络未连接",
					Toast.LENGTH_SHORT).show();
			break;

		case 129:
			dialog.loadingDialog.dismiss();
			break;
		}
		super.handleMessage(message);
	}
}
