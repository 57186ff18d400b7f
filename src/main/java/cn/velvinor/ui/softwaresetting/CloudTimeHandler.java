/*
 * Handler that updates ShelfPage's page text and shows a toast once a cloud upload ends, with arg1
 * choosing success or failure. Success saves the current time under "cloud_now_time" in sysInfo,
 * and failure reads that key back to show the last successful time.
 */
package cn.velvinor.ui.softwaresetting;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.tabview.share.DateFormatUtil;
import cn.velvinor.ui.CustomToast;

class CloudTimeHandler extends Handler{
    ShelfPage main;
    
    CloudTimeHandler(ShelfPage main) {
	super();
	this.main = main;
    }

    @Override
    public void handleMessage(Message msg) {

	// Messages with any other what value, or with arg1 other than 1 or 2, are ignored.
	if(msg.what == 0) {
	    switch (msg.arg1) {
	    case 1:
		// While a sync is still running, nothing changes: no new time, text or toast.
		if (!CloudSyncManager.getInstanceFromApp().isSyncing()) {
		    String time_now = DateFormatUtil.formatRelativeDate(System
			    .currentTimeMillis());
		    ReadingJoyApp.sysInfo.putLong("cloud_now_time",
			    System.currentTimeMillis());
		    main.pageText.setText(main.context
			    .getResources().getString(R.string.sync_top_1)
			    + time_now);
		    CustomToast
			    .makeTextFromRes(R.string.cloud_upload_finished,
				    Toast.LENGTH_SHORT).show();
		}

		break;
	    case 2:
		long sync_date = ReadingJoyApp.sysInfo.getLong(
			"cloud_now_time", 0);
		// Zero is the default for a missing key and means no upload was recorded, so the fixed
		// sync_top_2 text is shown instead of a time.
		if (sync_date != 0) {
		    String edittext_temp_sync = DateFormatUtil
			    .formatRelativeDate(sync_date);
		    main.pageText.setText(main.context
			    .getResources().getString(R.string.sync_top_1)
			    + edittext_temp_sync);
		} else {
		    main.pageText.setText(main.context
			    .getResources().getString(R.string.sync_top_2));
		}
		CustomToast.makeTextFromRes(
			R.string.cloud_upload_failed, Toast.LENGTH_SHORT)
			.show();
		break;
	    
	    }
	}
    }
}
