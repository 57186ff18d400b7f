/*
 * Callback contract for a package download, in which each of the four outcomes receives the same
 * PackageDownloadInfo.
 */
package cn.velvinor.bookdownload.pkg;

public interface PackageDownloadListener {
	public void onUrlsReady(PackageDownloadInfo pInfo);

	public void onLimitReached(PackageDownloadInfo pInfo);

	public void onRechargeRequired(PackageDownloadInfo pInfo);

	public void onDownloadFailed(PackageDownloadInfo pInfo);

}
