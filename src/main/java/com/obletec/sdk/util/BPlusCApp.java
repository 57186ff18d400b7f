package com.obletec.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obletec.sdk.ObleTec;

/**
 * 客户端全局信息：客户端版本、接入密码、DRM 服务地址、会话 tokenId、信号强弱。
 * 密码与 DRM 地址由 ObleTec.init 从接入方传入的 SDKProperties 设置，本类不自带任何值。
 */
public class BPlusCApp {

	/**
	 * Null until initClientVersion runs. getClientVersion fills it on first use.
	 */
	public static String mClientVersion;

	/** 当前是否弱信号 */
	public static boolean mWeekSignal = false;

	private static String mPassword;
	private static String mDrmServiceAddress;
	/**
	 * Null until setTokenId is called. While it is null, NativeRequest sends no tokenId header.
	 */
	private static String mTokenId;

	private BPlusCApp() {
	}

	public static void init(String password, String drmServiceAddress) {
		mPassword = password;
		mDrmServiceAddress = drmServiceAddress;
		initClientVersion();
	}

	/**
	 * 取宿主应用的 versionName 作为客户端版本，取不到时为空串
	 */
	public static void initClientVersion() {
		String version = "";
		// With no app context yet, the version stays an empty string.
		Context context = ObleTec.getInstance().getObleTecAppContext();
		if (context != null) {
			try {
				String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				if (name != null) {
					version = name;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Set even when the lookup failed. Because "" is not null, getClientVersion does not
		// retry.
		mClientVersion = version;
	}

	public static String getClientVersion() {
		if (mClientVersion == null) {
			initClientVersion();
		}
		return mClientVersion;
	}

	public static String getPassword() {
		return mPassword;
	}

	public static String getDrmServiceAddress() {
		return mDrmServiceAddress;
	}

	public static String getTokenId() {
		return mTokenId;
	}

	public static void setTokenId(String tokenId) {
		mTokenId = tokenId;
	}
}
