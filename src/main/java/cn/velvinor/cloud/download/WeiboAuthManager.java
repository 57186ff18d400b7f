/*
 * Handles Sina disk sign-in. authorize stores the callback, builds oauthClient and a token from
 * the context, then takes one of three paths. If oauthClient.Gn() is true, it calls onSuccess at
 * once. If the token's bpv is empty or a_2.b(token) is true, it calls oauthClient.a with a dialog
 * style and this object as listener. Otherwise it starts TokenFetchThread, whose result reaches
 * handler. l later stores the token from a non-null bundle and reports success.
 */
package cn.velvinor.cloud.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.velvinor.app.R;
import cn.velvinor.app.ReadingJoyApp;

public class WeiboAuthManager implements com.c.a.g {
	
	com.c.a.a_2 oauthClient;
	Handler handler;
	com.c.b.c.m token;
	private SuccessCallback callback;
	
	/**
	 * Builds a standalone client with the same settings authorize uses and calls Gb on it; no
	 * instance state is touched.
	 */
	public static void loginSina() {
		com.c.b.c.n oauthConfig=new com.c.b.c.n("YOUR_APP_KEY", "YOUR_APP_SECRET");
		com.c.a.a_2 oauthClient=com.c.a.a_2.a(ReadingJoyApp.app, oauthConfig, com.c.b.c.q.VDISK);
		oauthClient.mj("https://api.weibo.com/oauth2/default.html");
		oauthClient.Gb();
	}
	
	public WeiboAuthManager() {
		handler=new AuthResultHandler(this);
	}
	
	private void fetchToken() {
		TokenFetchThread tokenFetchThread=new TokenFetchThread(this);
		tokenFetchThread.start();
	}
	
	public void authorize(Context context, SuccessCallback callback) {
		this.callback=callback;
		
		com.c.b.c.n oauthConfig=new com.c.b.c.n("YOUR_APP_KEY", "YOUR_APP_SECRET");
		
		oauthClient=com.c.a.a_2.a(context, oauthConfig, com.c.b.c.q.VDISK);
		token=com.c.a.a_2.a(context, oauthConfig);
		oauthClient.mj("https://api.weibo.com/oauth2/default.html");
		
		if (oauthClient.Gn()) {
			callback.onSuccess();
		}
		else {
			if (TextUtils.isEmpty(token.bpv)||com.c.a.a_2.b(token)) {
				oauthClient.a(context, R.style.AppDefaultDialog, this);
			}
			else {
				fetchToken();
			}	
		}
	}

	@Override
	public void a(com.c.b.a.a_2 e) {
	}

	@Override
	public void a(com.c.b.a.c e) {
	}

	@Override
	public void l(Bundle values) {
		if (values != null) {
            com.c.b.c.m token = (com.c.b.c.m) values.getSerializable("oauth2_token");
            oauthClient.a(token);        	
        }
		// onSuccess runs even when values is null, in which case no token is passed to
		// oauthClient.
		callback.onSuccess();
	}

	@Override
	public void onCancel() {
	}
	
}
