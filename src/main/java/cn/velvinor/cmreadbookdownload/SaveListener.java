/*
 * Passes each save result straight to the service's handleSaveStatus, as ChapterSaveListener does,
 * but holds the service directly.
 */
package cn.velvinor.cmreadbookdownload;

import cn.velvinor.cmreadbookdownload.save.SaveCallback;
import cn.velvinor.cmreadbookdownload.save.SaveResult;

class SaveListener implements SaveCallback {

	final CMBookDownloadService service;

	SaveListener(
			CMBookDownloadService service) {
		this.service = service;
	}

	@Override
	public void onSaveResult(SaveResult result) {
		service.handleSaveStatus(result);
	}

}
