/*
 * Click handler that only asks its RechargeActivity to show the loading state when the view is
 * tapped.
 */
package cn.velvinor.recharge;

import android.view.View;

class NavClickListener implements View.OnClickListener {
	final RechargeActivity activity;

	NavClickListener(final RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.showLoading();
	}
}
