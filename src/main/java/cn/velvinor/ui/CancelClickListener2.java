/*
 * Handles the cancel button of a ConfirmDialog: it closes the dialog's popup, then reports the
 * check box state to onCancel.
 */
package cn.velvinor.ui;

import android.view.View;
import android.view.View.OnClickListener;

class CancelClickListener2 implements OnClickListener {
	
	final ConfirmDialog owner;

	CancelClickListener2(ConfirmDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.popupWindow.dismiss();
		owner.onCancel(v, owner.checkBox.isChecked());
	}
}
