/*
 * Presenter for content download requests, set up with a request message type that is fixed at
 * construction. setHTTPType passes that type into the downloadContent request, and
 * getNativeRequestName maps it to a name string. When a reply has code 0, the cached JSON is
 * parsed for transaction id, URL, size and MIME type, and these are added to a copy of the reply
 * bundle. Content whose downloadData has a nonzero chargeMode also starts a DRM update thread.
 * Every reply, whether it succeeded or not, is sent to the UI handler as message 20.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.Action;
import com.obletec.sdk.database.form.DownloadData;
import com.obletec.sdk.httpservice.util.RequestInfoUtil;
import com.obletec.sdk.meb.UpdateDRMThread;
import com.obletec.sdk.presenter.jsonparser.DownloadContent_JSONDataParser;
import com.obletec.sdk.presenter.model.downloadContentInfo;
import com.obletec.sdk.presenter.nativerequest.downloadContent;

import org.json.JSONException;

public class DownloadContentPresenter extends AbsPresenter {
	protected final String TAG = "DownloadContentPresenter";
	private RequestInfoUtil.REQUEST_MSG_TYPE mDownloadType;

	public DownloadContentPresenter(Context context, Handler handler, RequestInfoUtil.REQUEST_MSG_TYPE type) {
		super(context, handler);
		this.mDownloadType = type;
	}

	/**
	 * Runs on a new thread so reply handling is not held up; an exception while starting it is
	 * only printed.
	 */
	private void updatedrm(String contentid, String chapterid, String contenttype){
		try{
			new UpdateDRMThread(contentid, chapterid, contenttype, 2).start();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Groups message types into request names. For example, DOWNLOAD_PAUSE and DOWNLOAD_ALL_PAUSE
	 * both give PauseDownloadContent, and a type not listed gives an empty string.
	 */
	public String getNativeRequestName() {
		String reqName = "";

		switch (this.mDownloadType) {
			case GENERALIZATION_HTTP:
			case DOWNLOAD_START:
			case DOWNLOAD_START_FASCICLE:
			case DOWNLOAD_START_NEWSPAPER:
				reqName = "downloadContent";
				break;
			case DOWNLOAD_PAUSE:
			case DOWNLOAD_ALL_PAUSE:
				reqName = "PauseDownloadContent";
				break;
			case DOWNLOAD_DELETE:
				reqName = "DeleteDownloadContent";
		        break;
			case DOWNLOAD_IMAGE_HTTP:
				reqName = "ImageDownloadContent";
				break;
			case DOWNLOAD_UPDATE:
				reqName = "UpdateDownloadContent";
				break;
			case DOWNLOAD_PART_CONTENT:
			case DOWNLOAD_PART_LISTENBOOK:
				reqName = "PartDownloadContent";
				break;
			case DOWNLOAD_PLUGIN:
			case DOWNLOAD_PLUGIN_PAUSE:
			case DOWNLOAD_PLUGIN_ALL_PAUSE:
				reqName = "PlugInDownloadContent";
				break;
		    default:
		    	break;
		}
		return reqName;
	}

	@Override
	protected Action getReqName() {
		return Action.downloadContent;
	}

	@Override
	public void onResponse(String desc, Bundle bundle) {
		Message msg = Message.obtain();
		int resultCode = -1;
		if (!TextUtils.isEmpty(desc)) {
			try {
				resultCode = Integer.parseInt(desc);
			} catch (NumberFormatException e) {
			}
		}

		// Working on a copy leaves the caller's bundle untouched when fields are added below.
		Bundle datas = null;
		if (bundle == null)
			datas = new Bundle();
		else
			datas = (Bundle) bundle.clone();
		// Extra fields are added only when the cached reply file has content and the code is 0;
		// otherwise the UI still gets the copied bundle.
		mJsonStr = getJSONObject();
		if(!TextUtils.isEmpty(mJsonStr)) {
			switch(resultCode) {
			    case 0:
				    try {
					    DownloadContent_JSONDataParser parser = new DownloadContent_JSONDataParser(mJsonStr);
						downloadContentInfo info = parser.getDownloadContentInfo();
						datas.putString("transactionId", info.getTransactionId());
						datas.putString("downloadUrl", info.getUrl());
						datas.putLong("size", info.getSize());
						datas.putString("mimeType", info.getMimeType());	

						// downloadData comes from the original reply bundle; if it is missing or
						// its chargeMode is 0, the DRM update is skipped.
						DownloadData downloadData = null;
						if (bundle != null) {
							downloadData = (DownloadData) bundle.getSerializable("downloadData");
						}
						if (downloadData != null && 0 != downloadData.chargeMode) {
							updatedrm(downloadData.contentID,downloadData.chapterID,String.valueOf(downloadData.contentType));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
			        break;
			    default: 
			    	break;
			}
		}
		msg.setData(datas);
		msg.arg1 = resultCode;
		msg.what = 20;
		// The handler is read once into a local, so the check and the send use the same reference
		// even if destory clears the field between them.
		Handler handler = mUIHandler;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs after sendRequest sets mReq; only a downloadContent request receives the type.
	 */
	@Override
	protected void setHTTPType() {
		if(mReq instanceof downloadContent) {
			((downloadContent)mReq).setmDownloadType(mDownloadType);
		}
	}
}
