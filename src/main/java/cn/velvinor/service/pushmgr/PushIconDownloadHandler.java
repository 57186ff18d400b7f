/*
 * Receives the bytes of a push message's icon and writes them to a timestamp-named file under the
 * external pushIcon cache. It then resumes the ClientPushReceiver's handling of the original push
 * intent. Handling resumes on failure too, so the message is still processed without an icon.
 */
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
			Context context, Intent intent) {
		clientPushReceiver = clientpushreceiver;
		this.context = context;
		pushIntent = intent;
	}

	@Override
	public void onSuccess(int i, Header aheader[], byte responseBody[]) {
		// The MMddHHmm name turns 14:05 on 3 March into "03031405.jpg", so two icons fetched in
		// the same minute get the same path.
		String iconPath = (new SimpleDateFormat("MMddHHmm")).format(new Date(System
				.currentTimeMillis()));
		iconPath = Environment.getExternalStorageDirectory().getPath()
				+ "/ReadingJoy2/.cache/pushIcon/" + iconPath + ".jpg";
		if (FileUtils.writeFile(responseBody, iconPath, false)) {
			// The path is stored only when the write succeeds; otherwise the receiver keeps
			// whatever iconPath it already had.
			clientPushReceiver.iconPath = iconPath;
			MediaScannerConnection.scanFile(ReadingJoyApp.getInstance(),
					new String[] { iconPath }, null, null);
		}
		clientPushReceiver.handlePushData(context, pushIntent);
	}

	@Override
	public void onFailure(int i, Header aheader[], byte abyte0[], Throwable throwable) {
		Log.e("我的", "下载失败2");
		clientPushReceiver.handlePushData(context, pushIntent);
	}
}
