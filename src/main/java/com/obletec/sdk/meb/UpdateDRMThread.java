package com.obletec.sdk.meb;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.drm.DRMService;
import com.obletec.sdk.drm.RegCodeService;
import com.obletec.sdk.drm.TestDrmObserver;
import com.obletec.sdk.drm.TicketService;
import com.obletec.sdk.util.NLog;

/**
 * 后台更新 DRM 凭证。type 1：用户登录后取注册码；type 2：下载计费内容后取该内容的票据。
 * 已有的注册码和票据直接使用，没有时才向 DRM 服务器申请。
 */
public class UpdateDRMThread extends Thread {
	private static final String TAG = "UpdateDRMThread";

	private final String mContentId;
	private final String mChapterId;
	private final String mContentType;
	private final int mType;

	public UpdateDRMThread(String contentId, String chapterId, String contentType, int type) {
		mContentId = contentId;
		mChapterId = chapterId;
		mContentType = contentType;
		mType = type;
	}

	@Override
	public void run() {
		NLog.d(TAG, "update drm type = " + mType + " contentId = " + mContentId + " chapterId = " + mChapterId
				+ " contentType = " + mContentType);
		// The directory is made for every type, including one that then requests nothing.
		DRMService.makeDir();
		TestDrmObserver observer = new TestDrmObserver(ObleTec.getInstance().getObleTecAppContext());
		// Any other type, or type 2 without a content id, only logs and makes the directory.
		if (mType == 1) {
			RegCodeService.getInstance().getRegCode(observer);
		} else if (mType == 2 && mContentId != null) {
			// The chapter id and content type are only logged; the ticket request uses the content
			// id alone.
			TicketService.getInstance().getTicketData(mContentId);
		}
	}
}
