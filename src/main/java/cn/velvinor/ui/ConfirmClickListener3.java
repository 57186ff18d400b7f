/*
 * Handles the confirm button of a ConfirmDialog: it closes the popup first, then passes the check
 * box state to onConfirm.
 */
package cn.velvinor.ui;

import android.view.View;
import android.view.View.OnClickListener;

class ConfirmClickListener3 implements OnClickListener {

	final ConfirmDialog owner;

	ConfirmClickListener3(ConfirmDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.popupWindow.dismiss();
		owner.onConfirm(v, owner.checkBox.isChecked());
	}
}
