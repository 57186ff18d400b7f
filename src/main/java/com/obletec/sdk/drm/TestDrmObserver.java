/*
 * Turns DRM error codes into broadcasts carrying the code in the ERROR_STATUS extra, skipping 0
 * and 2.
 */
package com.obletec.sdk.drm;

import android.content.Context;
import android.content.Intent;

import com.obletec.sdk.meb.observer.DrmObserver;

public class TestDrmObserver implements DrmObserver {
	
	public final static String SHOW_ERROR_STRING_ACTION = "com.ophone.reader.drm.TestMebObserver";
	private Context mContext;

	public TestDrmObserver(Context ctx) {
		mContext = ctx;
	}
	
	private void showErrorMessage(int error){
		Intent intent = new Intent(SHOW_ERROR_STRING_ACTION);
		intent.putExtra("ERROR_STATUS", error);
		mContext.sendBroadcast(intent);
	}

	@Override
	public void handleError(int status) {
		// DRMService reports 2 both for undecryptable and for unfetchable tickets, so neither
		// produces a broadcast.
		if(status != 2 && status != 0){
			showErrorMessage(status);
		}
		
	}

}
