/*
 * Handler that only holds the service; it overrides no message handling.
 */
package cn.velvinor.cmreadbookdownload;

import android.os.Handler;

class ServiceHandler extends Handler {

	final CMBookDownloadService service;

	ServiceHandler(
			CMBookDownloadService service) {
		this.service = service;
	}

}
