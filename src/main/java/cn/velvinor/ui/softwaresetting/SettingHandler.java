/*
 * Turns numbered messages into loading-dialog updates on the setting screen: 1 starts a load, 2
 * reports upload progress in arg1, -1 reports an error, and 100, sent by SettingTimerTask, calls
 * showLoading with null.
 */
package cn.velvinor.ui.softwaresetting;

import android.os.Handler;
import android.os.Message;

 class SettingHandler extends Handler {

	final SoftWareSetting setting;

	SettingHandler(SoftWareSetting softwaresetting) {
		setting = softwaresetting;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			try {
				setting.showLoading(setting.getResources().getString(R.string.loading));
				setting.scheduleDismiss();
				AccountSettingWebView.getInstance().onLoadStart();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			// arg1 is a percentage. 100 shows the final text, and any other value is appended to
			// the progress text, e.g. arg1 45 gives that text followed by "45%".
			if (msg.arg1==100){
				setting.showLoading(setting.getResources().getString(R.string.update_image_final));
			} else {
				setting.showLoading(setting.getResources().getString(R.string.update_image_process)+msg.arg1+"%");
			}
			break;
		case 100:
			setting.showLoading(null);
			break;
		case -1:
			try {
				setting.showLoading(setting.getResources().getString(R.string.loading_error));
				setting.scheduleDismiss();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
