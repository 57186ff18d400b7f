// Stand-in for the Sina Weibo SDK's OAuth2 access token (obfuscated name): FA = isSessionValid,
// FB = getUid, FC = getExpiresTime, lP = setUid, Z = setExpiresTime, x = parseAccessToken.
// The real SDK is served by no registry.
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class a_2 {
	private String uid = "";
	private String token = "";
	private long expiresTime;

	public static a_2 x(Bundle bundle) {
		a_2 t = new a_2();
		if (bundle != null) {
			t.lP(bundle.getString("uid", ""));
			t.setToken(bundle.getString("access_token", ""));
			String expiresIn = bundle.getString("expires_in");
			if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0")) {
				t.Z(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
			}
		}
		return t;
	}

	public boolean FA() {
		return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
	}

	public String FB() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public long FC() {
		return expiresTime;
	}

	public void lP(String uid) {
		this.uid = uid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void Z(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
