/*
 * Relays each chapter save result to the download service, reached through the owning package
 * listener's service field, for save status handling.
 */
package cn.velvinor.cmreadbookdownload;

import cn.velvinor.cmreadbookdownload.save.SaveCallback;
import cn.velvinor.cmreadbookdownload.save.SaveResult;

class ChapterSaveListener implements SaveCallback {

	final PackageDownloadListener listener;

	ChapterSaveListener(
			PackageDownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSaveResult(SaveResult result) {
		listener.service.handleSaveStatus(result);
	}

}
