package cn.velvinor.share;

import android.os.Handler;
import android.os.Message;

class ShareHandler extends Handler {
	final ShareFragment owner;

	ShareHandler(ShareFragment froot) {
		this.owner = froot;
	}

	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 5444:
			if ((paramMessage.arg1 == 1) && (paramMessage.obj != null)) {
			}
			break;
		default:
			break;
		}
		// Every message, matched or not, ends in the base Handler handling.
		super.handleMessage(paramMessage);
	}
}
