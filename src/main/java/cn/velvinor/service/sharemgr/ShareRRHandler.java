package cn.velvinor.service.sharemgr;

import android.os.Handler;
import android.os.Message;

/**
 * 人人请求的返回：what 为请求号，1 分享，2 获取 token
 */
class ShareRRHandler extends Handler {
	final ShareRRActivity activity;

	ShareRRHandler(ShareRRActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String body = msg.obj != null ? msg.obj.toString() : null;
		switch (msg.what) {
		case 1:
			activity.handleShareResponse(body);
			break;
		case 2:
			activity.handleTokenResponse(body);
			break;
		}
	}
}
