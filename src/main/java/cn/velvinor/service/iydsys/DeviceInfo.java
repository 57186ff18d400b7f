package cn.velvinor.service.iydsys;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.velvinor.app.BookManager;
import cn.velvinor.user.UserPrefs;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Device, package and storage facts the client sends with its requests, and the stored-content
 * cipher entry points (all apply the install-bound XorCipher in place).
 */
public class DeviceInfo {
	private static DeviceInfo instance;
	private final Context context;

	public DeviceInfo(Context context) {
		// Keeps the application context, so the singleton holds no activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null)
			instance = new DeviceInfo(context);
		return instance;
	}

	// ---- package ----

	private static PackageInfo packageInfo(Context context) {
		try {
			// Null when the lookup fails; callers turn that into "" or 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getSysVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getAppId(Context context) {
		return context.getPackageName();
	}

	public static String getClientAppId(Context context) {
		return context.getPackageName();
	}

	public static String getAppName(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
		return label == null ? "" : label.toString();
	}

	/**
	 * Any meta-data type is returned as its string form. A missing key or a failed lookup gives
	 * "".
	 */
	private static String metaData(Context context, String key) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object value = meta == null ? null : meta.get(key);
			return value == null ? "" : value.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** Channel facts come from the manifest's meta-data; "" when the build names none. */
	public static String getChannelId(Context context) {
		return metaData(context, "channelId");
	}

	public static String getChannelType(Context context) {
		return metaData(context, "channelType");
	}

	public static String getProductName(Context context) {
		return metaData(context, "productName");
	}

	// ---- network ----

	public static String getApn(Context context) {
		// "" with no active network, "wifi" on Wi-Fi, otherwise the lower-cased extra info of the
		// mobile network, or "".
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null)
				return "";
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
				return "wifi";
			return info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
		} catch (Exception e) {
			return "";
		}
	}

	// ---- storage ----

	private static boolean mounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** External storage when mounted, else the app's files directory. */
	public static File getDataDir(Context context) {
		if (mounted())
			return Environment.getExternalStorageDirectory();
		return context.getFilesDir();
	}

	public static String getStorageRoot(Context context) {
		return getDataDir(context).getAbsolutePath();
	}

	/** Free space of the data directory in KB. */
	public static long getAvailableSize(Context context) {
		try {
			StatFs stat = new StatFs(getDataDir(context).getPath());
			// 1000 free blocks of 4096 bytes give 4000. Any failure gives 0.
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024;
		} catch (Exception e) {
			return 0;
		}
	}

	// ---- request parameters ----

	public static Map<String, String> getBaseMap(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		// Builds a fresh DeviceInfo each call. The first call also creates the install id file.
		DeviceInfo info = new DeviceInfo(context);
		map.put("version", UserPrefs.getVersionNum());
		map.put("merchant_id", BookManager.getAppKey());
		map.put("channel_type", getChannelType(context));
		map.put("channel_id", getChannelId(context));
		map.put("appid", getAppId(context));
		map.put("os_version", "" + Build.VERSION.SDK_INT);
		map.put("os", "android");
		map.put("model_name", Build.PRODUCT);
		map.put("brand", Build.MANUFACTURER);
		map.put("model", Build.MODEL);
		map.put("screenW", "" + info.getScreenWidth());
		map.put("screenH", "" + info.getScreenHeight());
		map.put("apn", getApn(context));
		map.put("clientVersion", getVersionName(context));
		map.put("installId", info.getInstallId());
		return map;
	}

	public static List<NameValuePair> getBaseParamList(Context context) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : getBaseMap(context).entrySet())
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		return list;
	}

	public static JSONObject getBaseJsonObject(Context context) {
		JSONObject obj = new JSONObject();
		try {
			// A JSONException leaves the keys already put.
			for (Map.Entry<String, String> e : getBaseMap(context).entrySet())
				obj.put(e.getKey(), e.getValue());
		} catch (JSONException e) {
		}
		return obj;
	}

	// ---- phone ----

	public static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	public String getSubscriberId() {
		try {
			// Each phone getter gives "" on null or on any exception, such as a SecurityException
			// without the permission.
			return orEmpty(getTelephonyManager(context).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	/** Slot 0 is the phone's default SIM; no second slot is readable through the platform API. */
	public String getSubscriberId(int slot) {
		return slot == 0 ? getSubscriberId() : "";
	}

	public String getIMSI() {
		return getSubscriberId();
	}


	public String getSimSerialNumber() {
		try {
			return orEmpty(getTelephonyManager(context).getSimSerialNumber());
		} catch (Exception e) {
			return "";
		}
	}

	public String getSimSerial(int slot) {
		return slot == 0 ? getSimSerialNumber() : "";
	}



	public String getSysSerialNumber() {
		return orEmpty(Build.SERIAL);
	}

	public String getDeviceId() {
		try {
			return orEmpty(getTelephonyManager(context).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public String getImei() {
		return getDeviceId();
	}

	public String getMacAddress() {
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			return info == null ? "" : orEmpty(info.getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}


	public void sendSms(String to, String serviceCenter, String body, PendingIntent sentIntent,
			PendingIntent deliveryIntent) {
		// A null service center uses the device default.
		SmsManager.getDefault().sendTextMessage(to, serviceCenter, body, sentIntent, deliveryIntent);
	}


	public String getUserId() {
		return UserPrefs.getUSER();
	}

	/** Id made once per install and kept in BookManager.installIdFile. */
	public String getInstallId() {
		File file = new File(BookManager.installIdFile);
		try {
			if (file.exists()) {
				FileInputStream in = new FileInputStream(file);
				// Reads the whole file; its length is cast to int.
				byte[] data = new byte[(int) file.length()];
				int n = in.read(data);
				in.close();
				String id = new String(data, 0, Math.max(n, 0), "utf-8").trim();
				// An empty or blank file gets a new id written over it.
				if (id.length() > 0)
					return id;
			}
			String id = UUID.randomUUID().toString();
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(id.getBytes("utf-8"));
			out.close();
			return id;
		} catch (Exception e) {
			// On failure nothing is stored, so the next call tries again and may give a different
			// id.
			return "";
		}
	}

	// ---- screen ----

	private DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}

	public boolean saveScreenSize(int width, int height) {
		PrefsWrapper prefs = IydApp.prefsWrapper != null ? IydApp.prefsWrapper : new PrefsWrapper(context);
		// The height is not written if the width write fails.
		return prefs.putInt("screenW", width) && prefs.putInt("screenH", height);
	}

	public int getScreenWidth() {
		PrefsWrapper prefs = IydApp.prefsWrapper;
		// A saved size wins. Zero, unset or no prefs fall back to the current display metrics.
		int w = prefs == null ? 0 : prefs.getInt("screenW", 0);
		return w > 0 ? w : metrics().widthPixels;
	}

	public int getScreenHeight() {
		PrefsWrapper prefs = IydApp.prefsWrapper;
		int h = prefs == null ? 0 : prefs.getInt("screenH", 0);
		return h > 0 ? h : metrics().heightPixels;
	}

	public int getDisplayWidth() {
		return metrics().widthPixels;
	}

	public int getDisplayHeight() {
		return metrics().heightPixels;
	}

	public String getDisplayDensity() {
		return "" + metrics().density;
	}

	// ---- stored content cipher ----

	public byte[] encode(XorCipher cipher, byte[] data, int mode) {
		return cipher.apply(data, mode);
	}

	public byte[] decode(XorCipher cipher, byte[] data, int mode) {
		return cipher.apply(data, mode);
	}

	public byte[] encrypt(XorCipher cipher, byte[] data, int mode) {
		return cipher.apply(data, mode);
	}

	public byte[] decrypt(XorCipher cipher, byte[] data, int mode) {
		return cipher.apply(data, mode);
	}

	public byte[] process(XorCipher cipher, byte[] data, int mode) {
		return cipher.apply(data, mode);
	}

	public byte[] transform(XorCipher cipher, byte[] data, int mode) {
		return cipher.apply(data, mode);
	}

	public byte[] writeEncrypted(XorCipher cipher, byte[] data, int mode) {
		return cipher.apply(data, mode);
	}

	public byte[] applyKeyBytes(XorCipher cipher, byte[] data, int mode) {
		return cipher.apply(data, mode);
	}

	/** The cipher keeps lengths, so a source length maps to itself. */
	public int applyKey(XorCipher cipher, int length, int mode) {
		return length;
	}

	/** Bytes the cipher processed in its last call. */
	public long getEncodeResult(XorCipher cipher) {
		return cipher.lastCount;
	}

	/**
	 * Same value as getEncodeResult.
	 */
	public long getResultCode(XorCipher cipher) {
		return cipher.lastCount;
	}
}
