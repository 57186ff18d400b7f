/*
 * Receives connectivity changes and, once Wi-Fi is up and more than 12 hours have passed since the
 * last successful check, checks again on a new thread with the settings given through its setters.
 * For mode 100 it then starts a silent app update from the saved patch. For mode 101 it runs a
 * forced-silent module update through the current UpdateMgr singleton. The check time is saved
 * under "update_wifi_time" only after checkUpdate returns a patch.
 */
package cn.velvinor.service.updatemgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.updatemgr.bean.Patch;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;
import cn.velvinor.service.updatemgr.net.NetTool;

class WifiReceiver extends BroadcastReceiver {
	String appId;
	int appVersion;
	String cachePath;
	private String moduleName;
	private int moduleVersion;
	int tag;
	UpdateMgrCallback umCallback;
	/**
	 * 100 selects the app path and 101 the module path. UpdateMgr sets it before registering the
	 * receiver.
	 */
	int updateMode;
	final UpdateMgr updateMgr;
	/**
	 * Cleared while a check thread runs, so broadcasts that arrive meanwhile start no second
	 * check. It is set back to true at the end.
	 */
	boolean wifiConnected = true;

	WifiReceiver(UpdateMgr updateMgr) {
		this.updateMgr = updateMgr;
	}

	public String getAppId() {
		return appId;
	}

	public int getAppVersion() {
		return appVersion;
	}

	public String getCachePath() {
		return cachePath;
	}

	public String getModuleName() {
		return moduleName;
	}

	public int getModuleVersion() {
		return moduleVersion;
	}

	public int getTag() {
		return tag;
	}

	public UpdateMgrCallback getUmCallback() {
		return umCallback;
	}

	public int getUpdateMode() {
		return updateMode;
	}

	public void onReceive(final Context context, Intent intent) {
		if (intent != null) {
			try {
				// Once the singleton is cleared, the owner's app Wi-Fi receiver is unregistered
				// and nothing else is done.
				if (UpdateMgr.mUpdateMgr == null) {
					updateMgr.closeUpdateAppWifi();
					return;
				}
				String action = intent.getAction();
				// Continues only for the connectivity action while a network is available and it
				// is Wi-Fi.
				if (!TextUtils.isEmpty(action) && action.equals("android.net.conn.CONNECTIVITY_CHANGE") && NetTool.isAvailable(context) && NetTool.isWifi(context)) {
					new Thread() {
						public void run() {
							if (wifiConnected) {
								wifiConnected = false;
								SharedPreferences preferences = context.getSharedPreferences("update_config", Context.MODE_PRIVATE);
								long wificonntime = preferences.getLong("update_wifi_time", 0);
								long nowLong = System.currentTimeMillis();
								// 距上次检查超过12小时
								if (nowLong - wificonntime > 43200000L) {
									// Example: last time 0 gives now - 0 > 43,200,000 ms (12 ×
									// 3,600,000), so the check runs. checkUpdate saves the patch
									// that updateAppMultipleMode mode 103 then reads back.
									Patch checkUpdate = updateMgr.checkUpdate(tag, appId, appVersion, updateMode, umCallback);
									if (checkUpdate != null) {
										if (updateMode == 100) {
											// Uses UpdateMgr.mUpdateMgr, which may be a newer
											// instance than the updateMgr field.
											UpdateMgr.mUpdateMgr.updateAppMultipleMode(tag, true, 103, appId, appVersion, cachePath, umCallback);
										} else if (updateMode == 101) {
											String docker = DeviceInfo.getChannelType(context);
											String docid = DeviceInfo.getChannelId(context);
											UpdateMgr.mUpdateMgr.updateModule(true, tag, appId, getModuleVersion(), getModuleName(), docker, docid, cachePath, umCallback, true);
										}
										// Saved only after a non-null result, so a failed check is
										// retried on the next Wi-Fi broadcast.
										SharedPreferences.Editor editor = preferences.edit();
										editor.putLong("update_wifi_time", nowLong);
										editor.commit();
									}
								}
								wifiConnected = true;
							}
						}
					}.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setModuleVersion(int moduleVersion) {
		this.moduleVersion = moduleVersion;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setUmCallback(UpdateMgrCallback umCallback) {
		this.umCallback = umCallback;
	}

	public void setUpdateMode(int updateMode) {
		this.updateMode = updateMode;
	}
}
