/*
 * Declares the update-manager contract: app and module update checks, each taking an APN type,
 * channel type, channel id and an UpdateMgrCallback for the result. Alongside these sit foreground
 * and background variants, Wi-Fi open and close switches, an alert-time getter and getPatch, which
 * returns a Patch for a Context. Only signatures are fixed here, so the order of calls is left to
 * implementations.
 */
package cn.velvinor.service.updatemgr;

import android.content.Context;

import cn.velvinor.service.updatemgr.bean.Patch;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

public interface IUpdateMgr {
	void checkUpdateApp(int apnType, String channelType, int channelId,
			String appId, UpdateMgrCallback updateMgrCallback);

	void checkUpdateAppInfo(int apnType, String channelType, int channelId,
			UpdateMgrCallback updateMgrCallback);

	void checkUpdateAppBG(int apnType, String channelType, int channelId,
			String appId, UpdateMgrCallback updateMgrCallback);

	/**
	 * Module variants put moduleName between channelType and channelId, an argument order unlike
	 * the app variants, so positional calls need care.
	 */
	void checkUpdateModule(int apnType, String channelType, String moduleName,
			int channelId, String appId, UpdateMgrCallback updateMgrCallback);

	void checkUpdateModuleBG(int apnType, String channelType, String moduleName,
			int channelId, String appId, UpdateMgrCallback updateMgrCallback);

	void closeUpdateAppWifi();

	void closeUpdateModuleWifi();

	long getUpdateAlertTime();

	void openUpdateAppWifi(int apnType, String channelType, int channelId,
			String appId, UpdateMgrCallback updateMgrCallback);

	void openUpdateModuleWifi(int apnType, String channelType, String moduleName,
			int channelId, String appId, UpdateMgrCallback updateMgrCallback);

	void updateApp(int apnType, boolean checkUser, String channelType,
			int channelId, String appId, UpdateMgrCallback updateMgrCallback);

	Patch getPatch(Context context);
}
