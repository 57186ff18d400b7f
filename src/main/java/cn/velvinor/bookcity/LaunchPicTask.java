/*
 * Timer job that, when shouldRefreshToday allows, sends the launch picture request through the
 * shared requester, tagged 0 as cancel also uses.
 */
package cn.velvinor.bookcity;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.client.BookApiUtils;

import java.util.TimerTask;

final class LaunchPicTask extends TimerTask {

	@Override
	public void run() {
		if (LaunchPicManager.shouldRefreshToday(ReadingJoyApp.app)) {
			LaunchPicManager.requester.sendRequest(
					"http://z.bookapp.example/mobile/serverx/android/5.8",
					BookApiUtils.buildCountParams(), 0);
		}
	}
}
