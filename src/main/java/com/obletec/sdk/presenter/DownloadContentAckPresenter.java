/*
 * Presenter for the download acknowledgement request; it forwards each reply to the UI handler
 * without reading any cached JSON.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.Action;

public class DownloadContentAckPresenter extends AbsPresenter {

	public DownloadContentAckPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected Action getReqName() {
		return Action.downloadContentAck;
	}

	@Override
	public void onResponse(String desc, Bundle bundle) {
		// desc is parsed as the result code, and empty or non-numeric text leaves it at -1. The
		// bundle is copied, or replaced by an empty one, and sent as message 21 with the code in
		// arg1.
		Message msg = Message.obtain();
		int resultCode = -1;
		if (!TextUtils.isEmpty(desc)) {
			try {
				resultCode = Integer.parseInt(desc);
			} catch (NumberFormatException e) {
				
			}
		}
		if (bundle == null) bundle = new Bundle();
		msg.setData((Bundle) bundle.clone());
		msg.arg1 = resultCode;
		msg.what = 21;
		mUIHandler.sendMessage(msg);
	}

}
