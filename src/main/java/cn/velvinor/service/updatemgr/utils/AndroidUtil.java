package cn.velvinor.service.updatemgr.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Runs work on a background thread behind a progress dialog showing message; the dialog shows
 * only when the context is an activity.
 */
public class AndroidUtil {
	public static void wait(String message, final Runnable run, Context context) {
		final ProgressDialog dialog;
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			dialog = ProgressDialog.show(context, null, message, true, false);
		} else {
			dialog = null;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					run.run();
				} finally {
					if (dialog != null) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}
					}
				}
			}
		}.start();
	}
}
