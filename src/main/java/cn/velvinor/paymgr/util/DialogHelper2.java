/*
 * Creates AlertDialog builders and progress dialogs themed with the app's "DialogStyle" style when
 * ResourceLookup finds it. When the lookup yields 0, both methods fall back to the default theme.
 * The builder only tries the style on API 11 or later, where the themed AlertDialog.Builder
 * constructor exists.
 */
package cn.velvinor.paymgr.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

public class DialogHelper2 {
	public static AlertDialog.Builder newDialogBuilder(Context context){
		if (Build.VERSION.SDK_INT >= 11) {
			ResourceLookup res = new ResourceLookup(context);
			int dialogStyleIndex = res.getStyleId("DialogStyle");
			if (dialogStyleIndex != 0){
				Logger2.debug("newDialogBuilder: res = " + dialogStyleIndex);
				return new AlertDialog.Builder(context,dialogStyleIndex);
			}
		}
		Logger2.debug("newDialogBuilder: common");
		return new AlertDialog.Builder(context);
	}
	
	public static ProgressDialog newProgressDialog(Context context) {
		ResourceLookup res = new ResourceLookup(context);
		int dialogStyleIndex = res.getStyleId("DialogStyle");
		// A style id of 0 means the lookup failed, so the unthemed constructor is used.
		if (dialogStyleIndex != 0){
			return new ProgressDialog(context,dialogStyleIndex);
		}
		return new ProgressDialog(context);
	}
}
