/*
 * Click handler that calls finishWithResult on its RechargeActivityResult with 4099 and -1.
 */
package cn.velvinor.recharge;

import android.view.View;

class ResultCloseListener implements View.OnClickListener {
	final RechargeActivityResult result;

	ResultCloseListener(final RechargeActivityResult r) {
		this.result = r;
	}

	@Override
	public void onClick(final View arg0) {
		result.finishWithResult(4099, -1);
	}
}
