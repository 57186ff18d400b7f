/*
 * Applies cover images on the handler's thread: a message with what 0 carries a CoverImageInfo
 * whose drawable is set on its imageView. Other codes are ignored, and each message is also passed
 * to the base Handler.
 */
package cn.velvinor.ui.member;

import android.os.Handler;
import android.os.Message;

class ShelfImageHandler extends Handler {
	final ShelfAdapter outer;

	ShelfImageHandler(ShelfAdapter adapter) {
		this.outer = adapter;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			CoverImageInfo info = (CoverImageInfo) msg.obj;
			// A null imageView skips the update instead of throwing.
			if (info.imageView != null) {
				info.imageView.setImageDrawable(info.drawable);
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
