/*
 * Parses the JSON reply of a result query into the waiting RechargeActivityResult, then signals
 * that object's handler to show the outcome.
 */
package cn.velvinor.recharge;

import android.util.Log;

import org.json.JSONObject;

import cn.velvinor.paymgr.PayCallback;

class QueryResultCallback implements PayCallback {
	final RechargeActivityResult result;

	QueryResultCallback(final RechargeActivityResult result) {
		this.result = result;
	}

	@Override
	public void onResult(final String params) {
		// A null reply is ignored. A missing receipt, message or status throws and is only
		// printed, so no message reaches the handler.
		if (params != null) {
			try {
				final JSONObject response = new JSONObject(
						params);
				result.receipt = response
						.getString("receipt");
				result.message = response.getString("message");
				result.tip1 = response.optString("tip1", null);
				result.tip2 = response.optString("tip2", null);
				Log.i("onQueryResult", "m:" + result.message + " t1:"
						+ result.tip1 + " t2:" + result.tip2);
				result.resultCode = response.getInt("status");
				// Sent last, so the handler reads fields that are already filled.
				result.mHandler
						.sendEmptyMessage(result.showResultWhat);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
}
