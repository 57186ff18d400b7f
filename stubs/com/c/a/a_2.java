// Stand-in for the VDisk SDK's auth session (obfuscated name): a(Context, n, q) = getInstance,
// a(Context, n) = stored token, b = token expired, mj = setRedirectUrl, Gn = isLinked,
// Gb = authorize with SSO, a(Context, m) = save token, a(m) = set token, a(Context, int, g) =
// authorize, i = refresh token. VDisk sign-in is not available here: the session is never linked,
// has no stored token, and authorizing or refreshing reports a failure.
package com.c.a;

import android.content.Context;

import com.c.b.c.m;
import com.c.b.c.n;
import com.c.b.c.q;

public class a_2 {
	public static a_2 a(Context context, n keys, q type) {
		return new a_2();
	}

	public static m a(Context context, n keys) {
		return new m();
	}

	public static boolean b(m token) {
		return true;
	}

	public void mj(String redirectUrl) {
	}

	public boolean Gn() {
		return false;
	}

	public void Gb() {
	}

	public void a(Context context, m token) {
	}

	public void a(m token) {
	}

	public void a(Context context, int theme, g listener) {
		listener.a(new com.c.b.a.c("VDisk sign-in not available"));
	}

	public m i(String refreshToken, Context context) throws com.c.b.a.c {
		throw new com.c.b.a.c("VDisk sign-in not available");
	}
}
