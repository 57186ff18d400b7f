/*
 * Runs on the Timer's thread and only posts message 100 to the setting screen's handler, so the
 * dialog change happens on the handler's thread.
 */
package cn.velvinor.ui.softwaresetting;

import android.os.Message;

import java.util.TimerTask;

 class SettingTimerTask extends TimerTask {
	final SoftWareSetting setting;

	SettingTimerTask(SoftWareSetting softwaresetting) {
		setting = softwaresetting;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 100;
		setting.handler.sendMessage(msg);
	}
}
