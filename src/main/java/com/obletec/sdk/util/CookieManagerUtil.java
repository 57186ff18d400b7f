/*
 * Keeps one cookie string for the SDK in a private SharedPreferences file and puts cookies into
 * the WebView CookieManager. The two stores are separate: saveCookieStr and readCookieStr use only
 * the preference, while setCookie, clearAllCookie and clearSpecifyCookie use only the
 * CookieManager. clearCookiePreference does both. Each CookieManager method creates the
 * CookieSyncManager first and syncs it afterwards so the change is flushed.
 */
package com.obletec.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.obletec.sdk.ObleTec;

public class CookieManagerUtil {
	private static final String TAG = "CookieManagerUtil";
	
	/**
	 * Preference file name and key under which the single cookie string is stored.
	 */
	private static final String OBLETEC_COOKIE_FILE = "obletec_cookie_file";
	private static final String OBLETEC_COOKIE_KEY = "obletec_cookie";
	

	/** cookie版本服务 */
    private static final String COOKIE_KEY_COOKIES_USER_WAP_VERSION = "cookies_user_wap_version";
    
    /**cookie join session id key*/
    private static final String COOKIE_KEY_JSESSIONID = "JSESSIONID";

    /**cookie  userVistorId key*/
    private static final String COOKIE_KEY_USERVISTORID = "userVistorId";
	
	private static final String OBLETEC_COOKIE_DOMAIN = "http://wap.obletec.com";
	/**
	 * 清除Cookie Preference
	 * @param context
	 */
	public static void clearCookiePreference(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(OBLETEC_COOKIE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// Only the cookie key is removed, and commit writes synchronously before the WebView
		// cookies are blanked.
		editor.remove(OBLETEC_COOKIE_KEY);
		editor.commit();
		
		clearAllCookie(context);
	}
	
	
	public static String readCookieStr(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(OBLETEC_COOKIE_FILE, Context.MODE_PRIVATE);
		// Returns an empty string, not null, when nothing has been saved.
		String cookie = preferences.getString(OBLETEC_COOKIE_KEY, "");
		NLog.d(TAG, "readCookieStr: cookieStr = " + cookie);
		return cookie;
	}
	
	public static void saveCookieStr(Context context, String cookieStr) {
		// Null or empty input is ignored, so a previously saved value is kept rather than erased.
		if (!TextUtils.isEmpty(cookieStr)) {
			SharedPreferences preferences = context.getSharedPreferences(OBLETEC_COOKIE_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(OBLETEC_COOKIE_KEY, cookieStr);
			editor.commit();
			NLog.d(TAG, "saveCookieStr: cookieStr = " + cookieStr);
		}
	}

	
	/**
	 * add Cookie 
	 * @param context
	 * @param url
	 * @param cookie
	 */
	public static void setCookie(Context context, String url, String cookie) {

		// createInstance must come before the CookieSyncManager.getInstance call below, which
		// throws IllegalStateException if no instance exists.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, cookie);

		CookieSyncManager.getInstance().sync();
	}

	/**
	 *清除所有Cookie
	 */
	public static void clearAllCookie(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		// Cookies are not deleted: the three known keys are overwritten with empty values for the
		// order-check URL, and other cookies or URLs are left as they are.
		cookieManager.setCookie(ObleTec.URL_CHECK_AGENT_ORDER, COOKIE_KEY_JSESSIONID + "=");
		cookieManager.setCookie(ObleTec.URL_CHECK_AGENT_ORDER, COOKIE_KEY_USERVISTORID + "=");
		cookieManager.setCookie(ObleTec.URL_CHECK_AGENT_ORDER, COOKIE_KEY_COOKIES_USER_WAP_VERSION + "=");

		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 清除指定url 中的指定的cookie
	 * @param context
	 * @param url
	 * @param cookieKey
	 */
	public static void clearSpecifyCookie(Context context, String url, String cookieKey) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The new value is the two characters '' rather than an empty string.
		cookieManager.setCookie(url, cookieKey + "=''");
		CookieSyncManager.getInstance().sync();
	}
}
