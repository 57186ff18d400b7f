package com.bralenix.sms.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;

/**
 * A progress dialog, or a tip whose button posts message 15 with the tip kind (1 info, 2 warning,
 * 3 error) in arg1.
 */
class PayDialogHelper {
	private ProgressDialog progressDialog;
	private AlertDialog alertDialog;

	PayDialogHelper(Activity activity, String title) {
		progressDialog = ProgressDialog.show(activity, null, title, true, false);
	}

	PayDialogHelper(Activity activity, final Handler handler, String info, Drawable titleImage, final int kind) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (titleImage != null) {
			builder.setIcon(titleImage);
		}
		builder.setMessage(info);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				handler.obtainMessage(15, kind, 0).sendToTarget();
			}
		});
		alertDialog = builder.show();
	}

	void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	void dismissAlertDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}
}
