/*
 * Reads and raises the system screen-off timeout. mIsPersonalTime records whether this object
 * changed it, so setBackSystemTime writes only then. Callers save the result of getOffIntervalTime
 * first, call setOffIntervalTime, then pass the saved value to setBackSystemTime.
 */
package com.obletec.sdk.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 获取及设置系统的息屏时间
 */
public class SettingsOffIntervalTime {
	protected Context mContext;// 程序上下文
	private boolean mIsPersonalTime;// 是否用户自己使用了时间

	public SettingsOffIntervalTime(Context context) {
		mIsPersonalTime = false;
		mContext = context;
	}

	/**
	 * 获取系统的息屏时间
	 * 
	 * @return 系统息屏时间，读取失败时为0
	 */
	public int getOffIntervalTime() {
		int defaultTime = 0;
		try {
			defaultTime = Settings.System.getInt(mContext.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return defaultTime;
	}

	/**
	 * 设置阅读器启动时，满足条件下设置阅读器的默认息屏时间
	 * 
	 * @param msecondTime
	 *            设置的阅读器息屏时间
	 * @param readerDefLongestOffTime
	 *            比较用的息屏时间，为-1时不设置
	 */
	public void setOffIntervalTime(int msecondTime, int readerDefLongestOffTime) {
		// Only a longer timeout is written: (60000, 30000) sets 60000, while (15000, 30000) or a
		// limit of -1 changes nothing.
		if (readerDefLongestOffTime != -1
				&& msecondTime > readerDefLongestOffTime) {
			Settings.System.putInt(mContext.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, msecondTime);
			mIsPersonalTime = true;
		}
	}

	/**
	 * 恢复系统息屏时间
	 * 
	 * @param backTime
	 *            还原系统时间
	 */
	public void setBackSystemTime(int backTime) {
		if (mIsPersonalTime) {
			// The flag is cleared before the write, so a second restore call does nothing.
			mIsPersonalTime = false;
			Settings.System.putInt(mContext.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, backTime);
		}
	}
}
