/*
 * Gathers static Android helpers for the update manager: storage checks, app exit, version lookup,
 * APK install and download validation. The download path works as a chain: getDefaultCachePath
 * builds a directory ending in a separator, isDownloaded appends the URL's file name from
 * getFileName to it, and modifyFile compares that file's MD5 with the expected one, deleting a
 * mismatched file. isUpApp and isUpModule classify a Patch by its update method.
 */
package cn.velvinor.service.updatemgr.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.util.DisplayMetrics;

import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.updatemgr.bean.Patch;

import java.io.File;
import java.io.IOException;

public class SystemUtil {
	
	
	/**
	 * 检查SD卡剩余空间是否大于1M
	 * 
	 * @return true 当前可以写；false 当前不能写
	 */
	public static boolean checkSdCard() {
		File path =null;
		boolean isOk=true;
		// 取得sdcard文件路径
		path = Environment.getExternalStorageDirectory();
		StatFs statFs = new StatFs(path.getPath());
		// 获取block的SIZE
		long blocSize = statFs.getBlockSize();
		// 可使用的Block的数量
		long availaBlock = statFs.getAvailableBlocks();
		// 剩余空间
		long freeSpace = availaBlock * blocSize / 1024;
		// freeSpace is in KB, so 1024 means 1 MB; for example 200 free blocks of 4096 bytes give
		// 800 KB. When storage is unmounted or below that, the result depends only on /flash being
		// an existing, writable directory.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				|| freeSpace < 1024) {
			path = new File("/flash");
			if (!path.isDirectory())
				isOk = false;
			if (!path.exists())
				isOk = false;
			if (!path.canWrite())
				isOk = false;
		}
		return isOk;
	}
	
	/**
	 * 退出程序
	 */
	public static void exitApp() {
		Process.killProcess(Process.myPid());
	}
	
	/**
	 * Waits ms milliseconds first; an interrupt cuts the wait short, but the process is still
	 * killed.
	 */
	public static void exitApp(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Process.killProcess(Process.myPid());
	}
	
	
	public static boolean fileExist(File file) {
		return file.exists();
	}
	
	

	/**
	 * 得到商业版本号
	 * @param context
	 * @return
	 */
	public static String getBusinessRunVersion(Context context) {
		return DeviceInfo.getVersionName(context);
	}

	/**
	 * 得到客户端版本号
	 * @param context
	 * @return
	 */
	public static String getClientVersion(Context context) {
		String version;
		try {
			// On any failure a fixed error text is returned in place of the version name.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			version = "get clientVersion failed";
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * 取得客户端版本编号
	 * @param context
	 * @return
	 */
	public static String getClientVersionCode(Context context)  {
		String versionCode;
		try {
			 PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			 // The integer version code becomes a decimal string; failure returns a fixed error
			 // text instead.
			 versionCode=pInfo.versionCode+"";
		} catch (Exception e) {
			versionCode="get clientVersionCode failed";
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * 取得默认缓存路径
	 * @param context
	 * @return
	 */
	public static String getDefaultCachePath(Context context) {
		// The trailing separator matters: isDownloaded appends a file name to the save path with
		// no separator of its own.
		return new StringBuilder(DeviceInfo.getDataDir(context).getAbsolutePath())
				.append(File.separator).append(UpdateMgrConstants.DEFAULT_DOWNLOAD_DIR)
				.append(File.separator).toString();
	}
	
	
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}
	
	/**
	 * 得到屏高
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
	/**
	 * 得到屏宽
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
	
	public static String getUSER() {
		return "12345678";
	}
	
	/**
	 * 安装APK
	 */
	public static void installApk(Context context,File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required when context is not an Activity; the APK MIME type routes the
		// intent to the package installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	
	/**
	 * savePath must end with a separator. True only when the file already exists and its MD5
	 * matches codeMd5; an existing file that fails the check is deleted.
	 */
	public static boolean isDownloaded(String savePath,String url,String codeMd5){
		boolean isDownloaded=false;
		File file = new File(new StringBuilder(String.valueOf(savePath)).append(getFileName(url)).toString());
		if (file.exists()) {
			if(modifyFile(file,codeMd5)){
				isDownloaded = true;
			}else{
				file.delete();
			}
		}
		return isDownloaded;
	}
	
	/**
	 * 判断是否是 APP
	 
	 * @param patch
	 * @return
	 */
	public static boolean isUpApp(Patch patch){
		if(patch.getUpdateMethod()==UpdateMgrConstants.APP_UPDATE){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 判断是否是独立模块
	 
	 * @param patch
	 * @return
	 */
	public static boolean isUpModule(Patch patch){
		if(patch.getUpdateMethod()==UpdateMgrConstants.MODULE_UPDATE){
			return true;
		}else{
			return false;
		}
	}

	
	/**
	 * 判断文件是否是apk
	 * @param context
	 * @param file
	 * @return
	 */
	public static boolean judgeAPK(Context context,File file) {
		String name = file.getName();
		// Compares the text after the last dot ignoring case, so app.APK passes; a name with no
		// dot is compared whole.
		String ext = name.substring(name.lastIndexOf(".") + 1);
		if ("apk".equalsIgnoreCase(ext)){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean judgeString(String str){
	    return (str != null && !"".equals(str.trim()));
	}
	/**
	 * False when the file is missing, codeMd5 is blank or hashing throws; otherwise hashes are
	 * compared ignoring case, so upper- and lower-case hex digests match.
	 */
	private static boolean modifyFile(File file,String codeMd5) {
		boolean ret=false;
		if(file.exists()&&judgeString(codeMd5)){
			String fileMd5="";
			try {
				fileMd5 = FileUtils.getFileMD5(file.getPath());
			
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			if(codeMd5.equalsIgnoreCase(fileMd5)){
				ret=true;
			}
		}
		return ret;
	}


	
	
	

}
