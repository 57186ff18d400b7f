package cn.velvinor.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.client.BookApiUtils;

/**
 * 打开网页：withParams 为 true 时附加客户端参数
 */
public class WebPageLauncher {

	private static WebPageLauncher instance;

	public static synchronized WebPageLauncher getInstance() {
		if (instance == null) {
			instance = new WebPageLauncher();
		}
		return instance;
	}

	public void open(String url, boolean withParams) {
		Context context = ReadingJoyApp.app;
		if (withParams) {
			url += (url.contains("?") ? "&" : "?") + BookApiUtils.buildQueryString(context, "");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
