/*
 * Asks the owner for version information for merCode, downloads the APK when the reply reports
 * success, then checks the file at ApkPaths.APKPATH and reports the outcome through the owner's
 * handler. Message 1 means the check passed and 3 means it failed. Reply code "9999" sends 2
 * before that check. Any other code sends 4 with the error text and ends the run without checking.
 */
package cn.velvinor.paymgr.download;

import com.qihoopp.framework.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateCheckTask implements Runnable {
	private final String merCode;
	final ApkUpdateChecker owner;

	UpdateCheckTask(ApkUpdateChecker checker, String merCode) {
		this.owner = checker;
		this.merCode = merCode;
	}

	public void run() {
		JSONObject resultObj = null;
		resultObj = owner.requestVersionInfo(merCode, "0");
		if (resultObj != null) {
			// Starting with "" instead of null sends a reply without "result_code" to the error
			// branch rather than throwing on equals.
			String resultcode = "";
			String resultmsg = null;
			try {
				resultcode = resultObj.getString("result_code");
				resultmsg = resultObj.getString("result_msg");
			} catch (JSONException e1) {
				LogUtil.e("DemoApkDownload", "JSONException", e1);
			}
			
			if (resultcode.equals("0000")) {
				try {
					String newApkdlUrl = resultObj.getString("apk_url");
					LogUtil.d("DemoApkDownload", "newApkdlUrl = " + newApkdlUrl);
					if (newApkdlUrl != null) {
						owner.downloadApk(owner.mContext, newApkdlUrl, ApkPaths.APKPATH);
					}
				} catch (JSONException e) {
					LogUtil.e("DemoApkDownload", "JSONException", e);
				}
			} else if (resultcode.equals("9999")) {
				owner.mHandler.sendEmptyMessage(2);
			} else {
				LogUtil.e("DemoApkDownload", "异常错误： " + resultcode + " ; " + resultmsg);
				owner.mHandler.obtainMessage(4, "异常错误： " + resultcode + " ; " + resultmsg).sendToTarget();
				// This return is the only path that skips verification; a null reply or "9999"
				// still verifies.
				return;
			}
		}
		
		// The version passed is always 0.
		boolean apkVerifyPass = owner.verifyApkVersion(Integer.parseInt("0"), owner.mContext, ApkPaths.APKPATH);
		if (apkVerifyPass)
			owner.mHandler.sendEmptyMessage(1);
		else 
			owner.mHandler.sendEmptyMessage(3);
	}
}
