/*
 * Click handler that calls finishWithResult on its RechargeActivityResult with 4098 and -1.
 */
package cn.velvinor.recharge;

import android.view.View;

class ResultRetryListener implements View.OnClickListener {
	final RechargeActivityResult result;

	ResultRetryListener(final RechargeActivityResult r) {
		this.result = r;
	}

	@Override
	public void onClick(final View arg0) {
		result.finishWithResult(4098, -1);
	}
}
