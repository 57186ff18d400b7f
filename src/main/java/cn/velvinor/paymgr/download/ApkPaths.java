/*
 * Holds a single mutable static string for an APK file path, shared across the process.
 */
package cn.velvinor.paymgr.download;

public class ApkPaths {
	public static String APKPATH = "";
}
