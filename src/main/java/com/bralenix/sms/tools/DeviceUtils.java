/*
 * Reads the device IMEI and IMSI at construction, left-padding each with zeros to at least 15
 * characters, and offers static helpers for network state, SDK level, logging, SHA-1 hashing, hex
 * encoding and UTF-8 length checks. If the identifiers can't be read, construction throws
 * IllegalArgumentException, so a built instance never holds null identifiers.
 */
package com.bralenix.sms.tools;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <b>工具类</b>
 */
public class DeviceUtils {
	Context mContext;

	private String imsi = null;

	private String imei = null;

	public DeviceUtils(Context rawContext) {
		mContext = rawContext;
		this.initIdentifiers();
	}

	private void initIdentifiers() {
		try {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			imei = this.padDeviceId(imei);

			imsi = tm.getSubscriberId();
			imsi = this.padDeviceId(imsi);
		} catch (Exception e) {
			// Any exception here, such as a SecurityException when the phone-state permission is
			// missing, ends construction with IllegalArgumentException.
			Log.e("GCSDK", e.getMessage());
			
			throw new IllegalArgumentException("初始化失败");
		}
	}

	/**
	 * 获得sdk版本
	 */
	public static int getSdkVersion() {
		int rv = 0;
		try {
			String version = Build.VERSION.SDK;
			// Build.VERSION.SDK holds the API level as text; if it fails to parse, 0 is returned.
			rv = Integer.valueOf(version);
		} catch (NumberFormatException e) {

		}

		return rv;
	}

	/**
	 * 判断wifi是否ready
	 * 
	 * @param context
	 */
	public static boolean isWifiReady(Context context) {
		final WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		boolean isWifiOn = false;
		if (wifiManager != null) {
			// Also requests a scan; the result only reflects whether Wi-Fi is switched on, not
			// whether it is connected.
			wifiManager.startScan();
			if (wifiManager.isWifiEnabled()) {
				isWifiOn = true;
			}
		}

		return isWifiOn;
	}

	/**
	 * 判断Mobile网络是否ready
	 * 
	 * @param context
	 */
	public static boolean isMobileDataConnected(Context context) {
		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telMgr.getDataState();
		// Only DATA_CONNECTED counts; connecting or suspended data returns false.
		if (simState == TelephonyManager.DATA_CONNECTED) {
			return true;
		} else {
			return false;
		}
	}

	public static final void logError(String tag, String text) {
		if (text != null && text.length() > 0) {
			writeLog("/mnt/sdcard/mytestlog.txt", "error:" + text + "\r\n");
			Log.e(tag, text);
		}
	}

	public static final void logVerbose(String tag, String text) {
		if (text != null && text.length() > 0) {
			writeLog("/mnt/sdcard/mytestlog.txt", "V-error:" + text + "\r\n");
			Log.v(tag, text);
		}
	}

	public static void writeLog(String filePath, String text) {
	}

	private String padDeviceId(String deviceId) {
		if (deviceId == null) {
			deviceId = "";
		}

		// Example: "12345" gains ten zeros to become "000000000012345", null becomes fifteen
		// zeros, and ids of 15 or more characters are unchanged.
		while (deviceId.length() < 15) {
			deviceId = "0" + deviceId;
		}

		return deviceId;
	}

	/**
	 * 加密sha1
	 * 
	 * @param text
	 * @throws NoSuchAlgorithmException
	 */
	public static String sha1(String text) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		// getBytes uses the platform default charset, so non-ASCII text hashes according to that
		// charset.
		md.update(text.getBytes());

		return toHex(md.digest());
	}

	/**
	 * 判断长度为utf8编码的二进制块
	 * 
	 * @param input
	 * @param maxLength
	 */
	public static boolean isLengthWithin(String input, int maxLength) {
		boolean rv = false;
		if (input != null && input.length() > 0) {
			try {
				byte[] utf8Bytes = input.getBytes("UTF-8");
				// Counts encoded bytes, not chars: "é" is one char but two bytes, so it fails a
				// limit of 1; an encoding error leaves false.
				if (utf8Bytes.length <= maxLength) {
					rv = true;
				}
			} catch (UnsupportedEncodingException e) {
			}
		} else {
			// Null or empty input always counts as within the limit.
			rv = true;
		}
		return rv;
	}

	/**
	 * 转换为16位制数
	 * 
	 * @param data
	 */
	public static String toHex(byte[] data) {
		StringBuilder builder = new StringBuilder();
		int len = data.length;
		for (int i = 0; i < len; ++i) {
			// Masking with 0xFF maps signed bytes to 0..255, so -1 gives "ff" rather than
			// "ffffffff"; 10 gives "a", padded below to "0a".
			String hex = Integer.toHexString(data[i] & 0xFF);
			if (hex.length() == 1) {
				// Append leading zero.
				builder.append("0").append(hex);
			} else {
				builder.append(hex);
			}
		}
		return builder.toString();
	}


	/**
	 * @return the imsi
	 */
	public String getImsi() {
		return imsi;
	}

	/**
	 * @return the imei
	 */
	public String getImei() {
		return imei;
	}
}
