/*
 * On click, calls RechargeActivityQuick.open with the owning downloadDialog and the string
 * "order_recharge".
 */
package cn.velvinor.bookcity;

import android.view.View;

import cn.velvinor.recharge.RechargeActivityQuick;

class RechargeClickListener implements View.OnClickListener {
	final downloadDialog dialog;

	RechargeClickListener(downloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		RechargeActivityQuick.open(dialog, "order_recharge");
	}
}
