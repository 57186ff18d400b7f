/*
 * Runs the success path of a logo upload. It pushes the encoded image into the account web page,
 * then broadcasts the new image URL to receivers inside the app's own package, such as
 * LogoReceiver.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Intent;
import android.os.Bundle;

 class LogoUpdateRunnable implements Runnable {

	final DownloadCallback callback;
	final String url;
	final String logo;

	LogoUpdateRunnable(DownloadCallback downloadcallback,final String encodeString,final String imageURL) {
		callback = downloadcallback;
		this.logo = encodeString;
		this.url = imageURL;
	}

	@Override
	public void run() {
		// The encoded string is inserted into a single-quoted JavaScript string as a jpg data URI
		// and passed to the page's synUserLogo.
		AccountSettingWebView.getInstance().webView
				.loadUrl("javascript:synUserLogo('data:image/jpg;base64,"
						+ logo + "')");
		//广播通知头像地址已更新
		Intent intent = new Intent();
        intent.setPackage(callback.setting.getPackageName());
        intent.setAction("android.intent.action.news_action");
        Bundle bundle = new Bundle();
        bundle.putString("flag", "update_user_logo");
        bundle.putString("url", url);
        intent.putExtras(bundle);
        callback.setting.sendBroadcast(intent);
	}
}
