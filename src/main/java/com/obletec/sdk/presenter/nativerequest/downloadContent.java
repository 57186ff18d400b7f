package com.obletec.sdk.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.sdk.database.form.DownloadData;
import com.obletec.sdk.httpservice.util.RequestInfoUtil;
import com.obletec.sdk.util.StringUtil;

/**
 * 接口 downloadContent：取内容的下载地址，同时记下下载的内容信息
 */
public class downloadContent extends NativeRequest {
	private static final long serialVersionUID = 1L;

	private DownloadData mDownloadData;
	/**
	 * Null until setmDownloadType is called.
	 */
	private RequestInfoUtil.REQUEST_MSG_TYPE mDownloadType;

	@Override
	public void setRequestParams(Bundle bundle) {
		// Must come first, because getParam reads the map this call fills.
		super.setRequestParams(bundle);
		mDownloadData = new DownloadData();
		mDownloadData.contentID = getParam("contentId");
		mDownloadData.chapterID = getParam("chapterId");
		// A missing or non-numeric chargeMode or contentType becomes 0.
		mDownloadData.chargeMode = StringUtil.parseInt(getParam("chargeMode"), 0);
		mDownloadData.contentType = StringUtil.parseInt(getParam("contentType"), 0);
	}

	public DownloadData getmDownloadData() {
		return mDownloadData;
	}

	public RequestInfoUtil.REQUEST_MSG_TYPE getmDownloadType() {
		return mDownloadType;
	}

	public void setmDownloadType(RequestInfoUtil.REQUEST_MSG_TYPE downloadType) {
		mDownloadType = downloadType;
	}
}
