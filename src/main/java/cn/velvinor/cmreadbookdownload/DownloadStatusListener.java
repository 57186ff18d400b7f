/*
 * Forwards each download result to the service's handleDownloadStatus, so all status handling
 * stays in the service it was built with.
 */
package cn.velvinor.cmreadbookdownload;

import cn.velvinor.cmreadbookdownload.download.DownloadCallback;
import cn.velvinor.cmreadbookdownload.download.DownloadResult;

class DownloadStatusListener implements DownloadCallback {
	final CMBookDownloadService service;

	DownloadStatusListener(
			CMBookDownloadService service) {
		this.service = service;
	}

	@Override
	public void onResult(DownloadResult result) {
		service.handleDownloadStatus(result);
	}
}
