/*
 * Handles the recharge button: closes the current panel, then opens the quick recharge activity
 * from the host activity with the source "reader".
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.recharge.RechargeActivityQuick;

/**
 * 充值按钮，关面板后拉起 RechargeActivityQuick。
 */
class RechargeClickListener implements View.OnClickListener {

	final ReaderMenuFragment owner;

	RechargeClickListener(final ReaderMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {

		owner.closePage();
		RechargeActivityQuick.open(owner.hostActivity, "reader");

	}
}
