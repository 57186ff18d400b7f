/*
 * Implements a dialog button listener whose only action is to dismiss the dialog.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
