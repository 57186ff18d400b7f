package cn.velvinor.cloud.download;

import android.os.Handler;
import android.os.Message;

/**
 * 789 shows the loading dialog, 0, 1 and 2 carry a drive's root listing, 100 the Kuaipan sign-in
 * result in arg1.
 */
class DiskListHandler extends Handler {
	final CloudDiskFragment host;

	DiskListHandler(CloudDiskFragment fragment) {
		host = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
		case 1:
		case 2:
			// what doubles as the drive index handed to openDisk.
			host.openDisk(message.what, message.getData());
			break;
		case 100:
			host.onAuthorized(2, message.arg1 == 1);
			break;
		case 789:
			// Checked so that repeated 789 messages do not show the dialog twice.
			if (!host.loadingDialog.isShowing()) {
				host.loadingDialog.show();
			}
			break;
		}
	}
}
