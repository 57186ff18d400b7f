package cn.velvinor.service.pushmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;

import java.io.File;

public class PushNotificationReceiver extends BroadcastReceiver {

	HttpRequester pushLogger;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(null == intent ||null== intent.getExtras())
		{
			return;
		}
		
		String type = intent.getExtras().getString("notifyType");
		if(!type.equals("install"))
		{
			String msgId = intent.getExtras().getString("msgId");
			pushLogger = new HttpRequester(context, null);
			pushLogger.sendRequest("http://ps.reader.example/push/webServer/clickPushLog",
					BookApiUtils.buildPushLogParams(msgId), 0);
		}
		if ("browser".equals(type)) {
			
				String url = intent.getExtras().getString("url");
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
		else if ("download".equals(type))
		{
			String url=intent.getExtras().getString("url");
			String title=intent.getExtras().getString("title");
			String action=intent.getExtras().getString("action");
			PushDownloader pd=new PushDownloader(context);
			pd.setDownloadUrl(url);
			pd.setTitle(title);
			pd.setAction(action);
			pd.downLib();
		}
		else  if("install".equals(type))
		{
			String apppath=intent.getExtras().getString("apppath");
			Intent it = new Intent();
	        it.setAction(android.content.Intent.ACTION_VIEW);
	        it.setDataAndType(Uri.fromFile(new File(apppath)), "application/vnd.android.package-archive");
	        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(it);
		}
		else {
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClass(context, MainTab.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}
	
}
