package cn.velvinor.service.pushmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;

public class NotiClickBookUpReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String pushMsgId = ReadingJoyApp.sysInfo.getString("pushMsgId", "-1");
		if (!pushMsgId.equals("-1")) {
			new HttpRequester(context, null).sendRequest("http://ps.reader.example/push/webServer/clickPushLog",
					BookApiUtils.buildPushLogParams(pushMsgId), 0);
		}
		ClientPushReceiver.setNotifyBuilder(null);
		Intent it = new Intent();
		it.setClass(context, MainTab.class);
		it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("TAG_TAB", 0);
		context.startActivity(it);
	}
}
