/*
 * Checks a remote endpoint for a merchant APK's version, downloads an APK to a local file, and
 * compares an APK archive's versionCode with a given version. requestVersionInfo builds form
 * parameters from the merchant code, client version and device fields, and sendRequest posts them
 * through HttpRequester and parses the reply as JSON. sendRequest and downloadApk report failure
 * as null or false rather than throwing. checkUpdate starts a new thread running UpdateCheckTask
 * with this checker and the merchant code.
 */
package cn.velvinor.paymgr.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.qihoopp.framework.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApkUpdateChecker {
	Context mContext = null;
	Handler mHandler = null;

	public ApkUpdateChecker(Context context, Handler downloadHandler) {
		mContext = context;
		mHandler = downloadHandler;
	}

	/**
	 * 请求商户apk版本信息
	 * 
	 * @param merCode
	 * @param clientCode
	 * @return
	 */
	final JSONObject requestVersionInfo(String merCode, String clientCode) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("platform", "android");
		param.put("mer_code", merCode);
		// The SDK level is sent as a decimal string, so API 19 becomes "19".
		param.put("os_version", new StringBuilder().append(Build.VERSION.SDK_INT).toString());
		param.put("phone_type", Build.MODEL);
		param.put("version", clientCode);
		param.put("channel_id", "0001");
		return sendRequest(param);
	}

	/**
	 * 发送请求
	 * 
	 * @param param
	 * @return
	 */
	private JSONObject sendRequest(Map param) {
		JSONObject resultObj = null;
		HttpRequester httpRequester = new HttpRequester(mContext);
		String resultjson;
		try {
			synchronized (httpRequester) {
				resultjson = httpRequester.postForm(param, "https://api.360pay.cn/app/merapkCheck");
			}
			// A null or malformed response makes the JSONObject constructor throw, and the catch
			// below leaves resultObj null for the caller.
			resultObj = new JSONObject(resultjson);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (resultObj != null)
			LogUtil.d("DemoApkDownload", resultObj.toString());

		return resultObj;
	}

	/**
	 * 下载商户apk
	 * 
	 * @param context
	 * @param url
	 * @param downloadFilePath
	 */
	final boolean downloadApk(Context context, String url, String downloadFilePath) {
		boolean result = false;
		try {
			// The instance's mContext drives proxy detection, while the context argument is only
			// passed on to the download call.
			result = new HttpRequester(mContext).urlDownloadToFile(context, url, downloadFilePath);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public boolean verifyApkVersion(int version, Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		// getPackageArchiveInfo yields null for a missing or unparseable archive, which falls
		// through to false.
		if (info != null) {
			int apkVersionCode = info.versionCode;
			LogUtil.d("DemoApkDownload", "apkVersionCode = " + apkVersionCode);
			// Only a strictly newer archive passes: version 5 against versionCode 6 returns true,
			// while 5 against 5 returns false.
			if (version < apkVersionCode) {
				LogUtil.d("DemoApkDownload", "identifyApkVersion correct versioncode " + apkVersionCode);
				return true;
			}
			LogUtil.d("DemoApkDownload", "identifyApkVersion versioncode compare failed corrent versioncode is " + version + " ; apk versioncode is " + apkVersionCode);
		}

		return false;
	}

	public void checkUpdate(String merCode) {
		new Thread(new UpdateCheckTask(this, merCode)).start();
	}
}
