/*
 * Click handler that calls finishWithResult on its RechargeActivityResult with 4097 and 0.
 */
package cn.velvinor.recharge;

import android.view.View;

class ResultOkListener implements View.OnClickListener {
	final RechargeActivityResult result;

	ResultOkListener(final RechargeActivityResult r) {
		this.result = r;
	}

	@Override
	public void onClick(final View arg0) {
		result.finishWithResult(4097, 0);
	}
}
