/*
 * Resolves the SDK's storage locations (app cache directory, package data path, certificate path,
 * external storage root) and builds names for cached files. Most methods read the static mContext,
 * so initContext must run first. Without it, those calls catch the resulting exception and return
 * an empty string or leave the value unchanged. The external storage helpers query Environment on
 * each call and keep no state.
 */
package com.obletec.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.httpservice.constant.ServiceConst;

import java.io.File;

public class PhysicalStorage {
	/** is debug model. */
	private static final Boolean DEBUG = ServiceConst.mBOOl_DEBUG;
	/**
	 * 外部存储路径
	 */
	public static final String SDCARD_PATH = "/sdcard/";

	/**
	 * 书籍存储路径
	 */
	public static final String BOOK_PATH = "Reader/Books/";

	/**
	 * 图片存储路径
	 */
	public static final String IMAGE_PATH = "Reader/Images/";

	private static final String TAG = "PhysicalStorage";

	/**
	 * 内容被存放在手机上
	 */
	public static final String STORE_PLACE_PHONE = "phone";

	/**
	 * 最底限度的存储空间
	 */
	public static final long MIN_FREE_SPACE = 2048;

	/**
	 * 当内容存储在SD卡上时，SD卡预留20M的剩余空间
	 */
	public static final long MAX_FREE_SDCRADSPACE = 1024 * 1024 * 20;

	/**
	 * 当内容存储在手机上时，预留5M的剩余空间
	 */
	public static final long MAX_FREE_PHONESPACE = 1024 * 1024 * 5;

	/**
	 * DRM文件大小(100K)
	 */
	public static final long DRM_FILE_SIZE = 1024 * 100;

	/**
	 * 最大临时缓存空间
	 */
	public static final long MAX_TEMP_CACHE_SPACE = 1024 * 1024 * 5;

	/**
	 * Receiver released by unregisterExternalStorageListener, which sets it back to null after a
	 * successful unregister.
	 */
	private static BroadcastReceiver mUnmountReceiver = null;

	private static boolean mIsReadOnSdcard = false;

	/**
	 * Set by initContext and read by the package and cache path methods, which fail without it.
	 */
	private static Context mContext = null;

	/**
	 * build directory
	 *
	 * @param filePath
	 */
	private static void buildDir(String filePath) {
		File file = new File(filePath);

		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static void checkCertPath() {
		try {
			// Fills the path only when none is set, so a caller's value is kept. With the usual
			// /data directory, package "a.b" gives "/data/data/a.b/certPath/".
			if (StringUtil.isNullOrEmpty(ObleTec.certPath)) {
				ObleTec.certPath = Environment.getDataDirectory() + "/data/" + mContext.getPackageName() + "/certPath/";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean clearCacheFileByTime(String path) {
		File file = new File(path);
		if (file.exists() && file.isDirectory()) {
			try {
				File[] childFiles = file.listFiles();
				if (null != childFiles && 0 != childFiles.length) {
					for (int i = 0; i < childFiles.length; i++) {
						// Each outer pass swaps the oldest remaining file into position i, leaving
						// the array sorted oldest first.
						for (int j = i + 0; j < childFiles.length; j++) {
							if (childFiles[i].lastModified() > childFiles[j]
									.lastModified()) {
								File tmp = childFiles[j];
								childFiles[j] = childFiles[i];
								childFiles[i] = tmp;
							}
						}
					}
					// Deletes at most the five oldest files: with eight files, five are deleted
					// and three stay. It returns true even if a delete fails.
					for (int i = 0; i < childFiles.length; i++) {
						if (5 <= i) {
							break;
						}
						if (DEBUG) {
							NLog.e("sunyu", "delete file name == "
									+ childFiles[i].getName());
						}
						childFiles[i].delete();
					}
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		return false;
	}

	public static String getCachedFilePath() {
		String filePath = getPackageCacheFilePath();
		buildDir(filePath);

		return filePath;
	}

	public static String getExternalSdcardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static String getExternalStorageRootPath() {
		// It doesn't make sense to return external storage when we can't get to
		// it.
		String getPath = null;
		if (isExternalStorageMounted()) {
			// Returns null, not an empty path, when storage is not mounted, so callers must check
			// for null.
			getPath = Environment.getExternalStorageDirectory().getPath();
		}
		return getPath;
	}

	/**
	 * get image name
	 *
	 * @param imageURL
	 * @return
	 */
	public static String getImageName(String imageURL) {
		String imageName = null;
		String ext = null;
		if (imageURL != null) {
			int sub = imageURL.lastIndexOf(".");
			if (sub != -1) {
				ext = imageURL.substring(sub);
				if (".png".equalsIgnoreCase(ext) || ".jpg".equalsIgnoreCase(ext) || ".jpeg".equalsIgnoreCase(ext) || ".gif".equalsIgnoreCase(ext) || ".bmp".equalsIgnoreCase(ext)) {
					// The name is the URL's String.hashCode, which may be negative (for example
					// "-12345.jpg"); the extension keeps its original case.
					imageName = String.valueOf(imageURL.hashCode()) + ext;
				} else {
					imageName = String.valueOf(imageURL.hashCode());
				}
			}
		}

		return imageName;
	}

	/**
	 * Returns an empty string when mContext is unset or the cache directory cannot be read.
	 */
	public static String getPackageCacheFilePath() {
		String filePath = "";
		try {
			filePath = mContext.getCacheDir().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return filePath;
	}

	public static String getPackageName() {
		String pkgName = "";
		try {
			PackageInfo packageinfo = null;
			packageinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			pkgName = packageinfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pkgName;
	}

	public static String getPackagePath() {
		// If the package name could not be resolved, this gives "/data/data//".
		return "/data/data/" + getPackageName() + "/";
	}

	public static void initContext(Context context) {
		// Null is rejected at once with NullPointerException; otherwise the context is kept in a
		// static field until replaced.
		if (context == null) {
			throw new NullPointerException("Context can not be null!");
		}

		mContext = context;
	}

	public static boolean isExternalStorageMounted() {

		String status = Environment.getExternalStorageState();

		return Environment.MEDIA_MOUNTED.equals(status);
	}

	public static boolean isExternalStorageShared() {

		String status = Environment.getExternalStorageState();

		return Environment.MEDIA_SHARED.equals(status);
	}

	/**
	 * 用文件编码标识与后缀判断页面文件是否存在
	 *
	 * @param contentOlOfferID
	 *            : 文件编码标识
	 * @param nameSuffix
	 *            : 文件后缀名
	 * @return true if the requested page file exists. otherwise false.
	 */
	public static boolean isFileExist(String contentOlOfferID, String nameSuffix) {
		boolean isFileExist = false;
		String baseCachedFilePath = getCachedFilePath();
		File f = new File(baseCachedFilePath);
		boolean isCachedFilePathExists = f.exists();

		// The result is true only when both the cache directory and this path exist; the path is
		// the cache path followed directly by the ID, an underscore and the suffix.
		String cachedFilePath = baseCachedFilePath + contentOlOfferID + "_" + nameSuffix;
		f = new File(cachedFilePath);
		boolean isPageFileExists = f.exists();

		isFileExist = isCachedFilePathExists && isPageFileExists;

		return isFileExist;
	}

	public static void setReadOnSdcard(boolean mIsReadOnSdcard) {
		PhysicalStorage.mIsReadOnSdcard = mIsReadOnSdcard;
	}

	public static void unregisterExternalStorageListener(Context context) {
		// Acts only when a receiver is present and the registration flag is set; the flag and the
		// receiver are cleared only after a successful unregister.
		if (mUnmountReceiver != null && hasRegisterExternalStorageListener) {
			try {
				context.unregisterReceiver(mUnmountReceiver);
				hasRegisterExternalStorageListener = false;
				mUnmountReceiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean hasRegisterExternalStorageListener = false;
}
