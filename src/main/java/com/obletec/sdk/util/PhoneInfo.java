/*
 * Finds the IMSI of the phone's main SIM, using reflection into hidden telephony classes to handle
 * dual-SIM devices. getSubscriberId reads one slot's IMSI through the hidden subscriber-info
 * services. isDualMode treats a phone as dual when both slots answer. getMainCardIndex picks the
 * main slot by asking three vendor-specific default-subscription methods in turn. getMainCardIMSI
 * combines these and falls back to the public TelephonyManager call when reflection yields
 * nothing.
 */
package com.obletec.sdk.util;

import android.content.Context;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class PhoneInfo {
	private static final String tag = "[PhoneInfo]";

	// 判断是否是高通双卡手机
	private static int getGaotong() {
		// Reflects SmsManager.getDefault, then calls getPreferredSmsSubscription on the result;
		// any failure, such as the method not existing on this build, leaves -1.
		int defaultSubscription = -1;
		try {
			Method method = Class.forName("android.telephony.SmsManager").getDeclaredMethod("getDefault");
			method.setAccessible(true);
			Object smsManager = method.invoke(null);// 调用SmsManager.getDefault();
			method = Class.forName("android.telephony.SmsManager").getDeclaredMethod("getPreferredSmsSubscription");
			method.setAccessible(true);
			defaultSubscription = (Integer) method.invoke(smsManager);
		} catch (Exception ex) {
			Log.w(tag, "getGaotong Exception = " + ex);
		}
		return defaultSubscription;
	}

	// 判断是否是MTK手机
	private static int getMTK(Context ctx) {
		// Reads a slot index from the hidden TelephonyManager.getSmsDefaultSim, or -1 if the call
		// fails.
		int defaultSubscription = -1;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			Method method = Class.forName("android.telephony.TelephonyManager").getDeclaredMethod("getSmsDefaultSim");
			method.setAccessible(true);
			defaultSubscription = (Integer) method.invoke(telephonyManager);
		} catch (Exception ex) {
			Log.w(tag, "getMTK Exception = " + ex);
		}
		return defaultSubscription;
	}

	/**
	 * 获取手机的IMSI
	 * 
	 * @return IMSI
	 */
	public static String getMainCardIMSI(Context context) {
		Log.i(tag, "enter get MainCardIMSI");
		// A null context skips all lookups and returns null.
		String imsi = null; // 手机IMSI
		if (context != null) {
			try {
				if (isDualMode()) {
					int mainCardIndex = getMainCardIndex(context);
					if (mainCardIndex != -1) {
						imsi = getSubscriberId(mainCardIndex);
					}
				} else {
					imsi = getSubscriberId(0);
					// Single-SIM path: slot 1 is tried when slot 0 gives null or an empty string.
					if ((imsi == null) || (imsi.length() == 0)) {
						imsi = getSubscriberId(1);
					}
				}
			} catch (Exception ex) {

				Log.w(tag, "get MainCardIMSI Exception : ", ex);
			}
			// 反射获取失败时使用系统接口
			if (imsi == null) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); // 取出IMSI
				imsi = telephonyManager.getSubscriberId();
			}
		} else {
			Log.e(tag, "MainCardIMSI err context = null");
		}
		return imsi;
	}

	public static int getMainCardIndex(Context context) {
		Log.i(tag, "enter getMainCardIndex");
		// Probes run in order and the first result other than -1 is kept. For example, if getMTK
		// returns 2, getSPR and getGaotong are skipped, and because 2 is neither 0 nor 1 the
		// method moves on to the IMSI comparison.
		int mainCardIndex = getMTK(context); // 判断是否是MTK手机
		Log.i(tag, "getMTK index = " + mainCardIndex);
		if (mainCardIndex == -1) { // 不是MTK手机
			mainCardIndex = getSPR(context); // 判断是否是SPR 手机
			Log.i(tag, "getSPR index = " + mainCardIndex);
			if (mainCardIndex == -1) { // 不是SPR 手机
				mainCardIndex = getGaotong(); // 判断是不是高通手机
				Log.i(tag, "getGaotong index = " + mainCardIndex);
			}
		}
		if ((mainCardIndex == 0) || (mainCardIndex == 1)) { // 前面判断结果如果是0或是1 则该卡为主卡
			return mainCardIndex;
		} else { // 用系统IMSI与各卡IMSI比对
			String imsi = null; // 手机IMSI
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); // 取出IMSI
			imsi = telephonyManager.getSubscriberId();
			Log.i(tag, "enter getMainCardIndex IMSI = " + imsi);
			// The system IMSI is matched against slot 0 first, so if both slots report the same
			// IMSI, slot 0 wins; no match gives -1.
			if ((imsi != null) && (imsi.equals(getSubscriberId(0)))) {
				return 0;
			} else if ((imsi != null) && (imsi.equals(getSubscriberId(1)))) {
				return 1;
			}
		}
		return -1;
	}

	private static int getSPR(Context ctx) {
		int defaultSubscription = -1;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// Reads the hidden getDefaultDataPhoneId as the main slot, or -1 on failure.
			Method method = Class.forName("android.telephony.TelephonyManager").getDeclaredMethod("getDefaultDataPhoneId");
			method.setAccessible(true);
			defaultSubscription = (Integer) method.invoke(telephonyManager);
		} catch (Exception ex) {
			Log.w(tag, "getSPR Exception = " + ex);
		}
		return defaultSubscription;
	}

	/**
	 * Slot 1 uses the service "iphonesubinfo2", with "iphonesubinfo1" as a second try; any other
	 * index uses "iphonesubinfo". The binder is wrapped with IPhoneSubInfo.Stub.asInterface and
	 * asked for getSubscriberId; a missing service or any exception yields null.
	 */
	@SuppressWarnings("rawtypes")
	private static String getSubscriberId(int i) {
		String imsi = null;
		Object iPhoneSubinfo;
		String iPhoneSubinfoPrototypeName = null;
		
		try {
			iPhoneSubinfoPrototypeName = "iphonesubinfo";
			if (i == 1) {
				iPhoneSubinfoPrototypeName = "iphonesubinfo2";
			}
			Class serviceManagerClass = Class.forName("android.os.ServiceManager");
			Method getService = serviceManagerClass.getDeclaredMethod("getService", new Class[] { String.class });
			getService.setAccessible(true);
			iPhoneSubinfo = getService.invoke(null, new Object[] { iPhoneSubinfoPrototypeName });
			if ((null == iPhoneSubinfo) && (i == 1)) {
				iPhoneSubinfo = getService.invoke(null, new Object[] { "iphonesubinfo1" });
			}
			if (null == iPhoneSubinfo) {
				return null;
			}
			Class iPhoneSubInfoStub = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
			Method asInterface = iPhoneSubInfoStub.getDeclaredMethod("asInterface", new Class[] { IBinder.class });
			asInterface.setAccessible(true);
			iPhoneSubinfo = asInterface.invoke(null, new Object[] { iPhoneSubinfo });
			Method getSubscriberId = iPhoneSubinfo.getClass().getMethod("getSubscriberId", new Class[0]);
			imsi = (String) getSubscriberId.invoke(iPhoneSubinfo, new Object[0]);
		} catch (Exception ex) {
			Log.w(tag, "enter getSubscriberId error:", ex);
		}
		return imsi;
	}

	public static boolean isDualMode() {
		String imsi1 = getSubscriberId(0);
		String imsi2 = getSubscriberId(1);
		Log.i(tag, "enter isDualMode imsi1 = " + imsi1 + " imsi2 = " + imsi2);
		// Both slots must return non-null; an empty string still counts as present.
		if ((imsi1 != null) && (imsi2 != null)) {
			return true;
		}
		return false;
	}
}
