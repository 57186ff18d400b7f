/*
 * Defines the package-download error codes 501, 502 and 503 as static ints.
 */
package cn.velvinor.bookdownload.pkg;

public class PackageDownloadCodes {

	public static int ERR_NO_INFO = 501;
	public static int ERR_NO_BOOK_ID = 502;
	public static int ERR_NO_LISTENER = 503;

}
