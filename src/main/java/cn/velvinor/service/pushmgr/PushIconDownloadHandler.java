package cn.velvinor.service.pushmgr;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.util.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

class PushIconDownloadHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	final ClientPushReceiver clientPushReceiver;
	final Context context;
	final Intent pushIntent;

	PushIconDownloadHandler(ClientPushReceiver clientpushreceiver,
			Context context1, Intent intent) {
		clientPushReceiver = clientpushreceiver;
		context = context1;
		pushIntent = intent;
	}

	@Override
	public void onSuccess(int i, Header aheader[], byte abyte0[]) {
		// The name is eight digits, month, day, hour and minute. Two icons saved within the same
		// minute share one path.
		String s = (new SimpleDateFormat("MMddHHmm")).format(new Date(System
				.currentTimeMillis()));
		s = Environment.getExternalStorageDirectory().getPath()
				+ "/ReadingJoy2/.cache/pushIcon/" + s + ".jpg";
		// iconPath is set only when the write succeeds. The push is still handled either way.
		if (FileUtils.writeFile(abyte0, s, false)) {
			clientPushReceiver.iconPath = s;
			MediaScannerConnection.scanFile(ReadingJoyApp.getInstance(),
					new String[] { s }, null, null);
		}
		clientPushReceiver.handlePushData(context, pushIntent);
	}

	@Override
	public void onFailure(int i, Header aheader[], byte abyte0[], Throwable throwable) {
		Log.e("我的", "下载失败2");
		// Failure still shows the push message, just without a new icon.
		clientPushReceiver.handlePushData(context, pushIntent);
	}
}
