/*
 * Handler bound to the share fragment. It switches on message code 5444 and then passes every
 * message, whatever its code, on to Handler's default handling.
 */
package cn.velvinor.share;

import android.os.Handler;
import android.os.Message;

class ShareHandler extends Handler {
	final ShareFragment owner;

	ShareHandler(ShareFragment fragment) {
		this.owner = fragment;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5444:
			if ((msg.arg1 == 1) && (msg.obj != null)) {
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
