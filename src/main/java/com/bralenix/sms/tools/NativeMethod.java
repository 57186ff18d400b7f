/*
 * Wraps the ndktools native library: the constructor loads it, and each fetch and encrypt method
 * forwards its arguments to one native method, returns the string it gives back and turns any
 * Exception it throws into an IllegalArgumentException with a fixed message. Native calls need the
 * library loaded first, so they go through an instance. The remaining methods return fixed
 * strings, null, a URL stored by setAppCheckUrl, or a plus-joined parameter string.
 */
package com.bralenix.sms.tools;

public class NativeMethod {
	/**
	 * Starts empty and changes only through setAppCheckUrl; fetchAppCheckUrl returns its URL
	 * without storing it here.
	 */
	private String appCheckUrl = "";
	private static final String placeholder = null;

	public NativeMethod() {
		// A missing or unloadable library (UnsatisfiedLinkError) is turned into the
		// IllegalArgumentException the caller handles.
		try {
			System.loadLibrary("ndktools");
		} catch (Throwable ex) {
			throw new IllegalArgumentException("load ndktools.so error");
		}
	}

	/**
	 * 获得底层返回的加密服务器地址
	 */
	public String fetchSecurityUrl() {
		String result = null;
		// Only Exception is caught, so an UnsatisfiedLinkError from a missing native symbol passes
		// through as an Error.
		try {
			result = getSecurityUrl();
		} catch (Exception ex) {
			throw new IllegalArgumentException("native getSecuritySDKURL error");
		}

		// Logged only after the native call returns without throwing.
		DeviceUtils.logVerbose("GCSDK", "Security init");
		
		return result;
	}

	private native String getSecurityUrl();

	/**
	 * 获得底层返回的地址
	 */
	public String fetchAppCheckUrl() {
		String result = null;
		try {
			result = getPostUrl();
		} catch (Exception ex) {
			throw new IllegalArgumentException("native getAppcheckUrl error");
		}

		DeviceUtils.logVerbose("GCSDK", "getAppcheckUrl");
		
		return result;
	}

	private native String getPostUrl();

	/**
	 * 获得验证码服务器地址
	 */
	public String getValidCodeUrl() {
		return "http://pay.sample.example/Appstore/getValidCode";
	}

	public String getChannelId() {
		return "3";
	}

	/**
	 * 获得 AppcheckUrl地址
	 */
	public String getAppCheckUrl() {
		return appCheckUrl;
	}

	/**
	 * 总是返回 null
	 */
	public String getPlaceholder() {
		return placeholder;
	}

	public String encryptCheckRequest(String imsi, String imei, String appId,
			String appPhoneNum, String appTestFlag, String appPrice,
			String appProcodeNum, String appSecret, String chargeCode) {
		String res = null;

		try {
			// The nine values are passed positionally, so their order must match what the native
			// method expects.
			res = getCheckEncrypt(imsi, imei, appId, appPhoneNum, appTestFlag,
					appPrice, appProcodeNum, appSecret, chargeCode);
		} catch (Exception ex) {
			throw new IllegalArgumentException(
					"native getCheckRequestEncrypt error");
		}

		return res;
	}

	private native String getCheckEncrypt(String str1, String str2, String str3,
			String str4, String str5, String str6, String str7, String str8,
			String str9);

	/**
	 * 加密 支付请求
	 * 
	 * @param imsi
	 * @param imei
	 * @param appId
	 * @param appPhoneNum
	 * @param appTestFlag
	 * @param appPrice
	 * @param appProcodeNum
	 * @param appSecret
	 * @param chargeCode
	 * @param gameName
	 * @param gameConf
	 * @param required
	 */
	public String encryptPayRequest(String imsi, String imei, String appId,
			String appPhoneNum, String appTestFlag, String appPrice,
			String appProcodeNum, String appSecret, String chargeCode,
			String gameName, String gameConf, String required) {
		String res = null;
		try {
			// Same positional rule as the check request, with gameName, gameConf and required
			// appended after the charge code.
			res = getPayEnctypt(imsi, imei, appId, appPhoneNum, appTestFlag,
					appPrice, appProcodeNum, appSecret, chargeCode, gameName,
					gameConf, required);
		} catch (Exception ex) {
			throw new IllegalArgumentException(
					"native getPayRequestEncrypt error");
		}

		return res;
	}

	private native String getPayEnctypt(String str1, String str2, String str3,
			String str4, String str5, String str6, String str7, String str8,
			String str9, String str10, String str11, String str12);

	/**
	 * 加密原始请求
	 * 
	 * @param text
	 */
	public String encryptDes(String text) {
		String res = null;
		try {
			res = getDesiEncrypt(text);
		} catch (Exception ex) {
			throw new IllegalArgumentException("native getDesiEncrypt error");
		}

		return res;
	}

	private native String getDesiEncrypt(String str);


	/**
	 * 设置 AppcheckUrl地址
	 * 
	 * @param appCheckUrl
	 */
	public void setAppCheckUrl(String appCheckUrl) {
		this.appCheckUrl = appCheckUrl;
	}

	public String joinParams(String vi, String vc, int time) {
		// String.valueOf and append print null as "null"; example: vi "a", vc "b", time 30 gives
		// "a+b+30".
		StringBuilder builder = new StringBuilder(String.valueOf(vi));
		builder.append("+");
		builder.append(vc);
		builder.append("+");
		builder.append(time);

		return builder.toString();
	}

}
