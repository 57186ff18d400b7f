package com.bralenix.sms.iap;

import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.bralenix.sms.net.NetworkClient;
import com.bralenix.sms.protocol.ChargeInfo;
import com.bralenix.sms.protocol.ResultInfo;

/**
 * Drives the payment: 1001 error tip, 13 SDK ready (send the check), 3 server reply (read by the
 * activity's requestType), 5 pay confirmed (ask for the verification code), 14 SMS from the
 * service number, 7 wait timed out, 9 countdown tick, 15 tip closed.
 */
class PayResultHandler extends Handler {
	final TypaySdkActivity activity;

	PayResultHandler(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			activity.cancelPending();
			activity.showErrorTip((String) msg.obj);
			break;
		case 2:
			activity.cancelPending();
			activity.showResultView(false);
			break;
		case 13:
			activity.sendCheckRequest(null, null);
			break;
		case NetworkClient.MSG_RESPONSE:
			onResponse((String) msg.obj);
			break;
		case 5:
			activity.startWaiting(activity.stringTable.getCodeLoading(), 60000);
			activity.sendGetCodeRequest();
			break;
		case 14: {
			// The code follows the first full-width colon of the SMS and ends at its first comma.
			String body = (String) msg.obj;
			int colon = body.indexOf("：");
			String code = (colon > -1 && body.indexOf("，", colon) > -1) ? activity.extractBetween(body, "：", "，") : null;
			if (code != null && activity.orderInfo != null) {
				activity.stopCountdown();
				activity.startWaiting(activity.stringTable.getSurePayLoading(), 60000);
				activity.sendPayRequest(activity.orderInfo.chargeMobile, code);
			}
			break;
		}
		case 7:
			activity.cancelPending();
			activity.stopCountdown();
			activity.flagReady = true;
			activity.showErrorTip(activity.stringTable.getErrNetTimeout());
			break;
		case 9:
			activity.countdownSeconds--;
			if (activity.countdownSeconds <= 0) {
				activity.stopCountdown();
				activity.cancelPending();
				activity.flagReady = true;
				activity.showWarnTip(activity.stringTable.getErrNoVcode());
			}
			break;
		case 15:
			// Only an error tip ends the payment.
			if (msg.arg1 == 3) {
				activity.returnResult();
			}
			break;
		default:
			break;
		}
	}

	private void onResponse(String response) {
		if (response == null) {
			activity.cancelPending();
			activity.resultCode = 1003;
			activity.showErrorTip(activity.stringTable.getErrNetTimeout());
			return;
		}
		switch (activity.requestType) {
		case 0: {
			ChargeInfo info = ChargeInfo.parse(response);
			if (info == null) {
				activity.cancelPending();
				activity.showErrorTip(activity.stringTable.getErrCheck());
			} else if (info.chargeMobile.length() == 0) {
				// The phone number is not known yet: one SMS to the service number makes it
				// known, then the check is sent again.
				if (activity.maxRetries-- > 0) {
					activity.registerSentReceiver();
					activity.sendSms(activity.appConfig.getAppPhoneNum(), activity.appCode);
				} else {
					activity.cancelPending();
					activity.showErrorTip(activity.stringTable.getErrPhoneNum());
				}
			} else {
				activity.cancelPending();
				activity.orderInfo = info;
				activity.showPayView(info);
				activity.flagReady = true;
			}
			break;
		}
		case 8: {
			ResultInfo info = ResultInfo.parse(response);
			activity.sessionInfo = info;
			if (info.isSuccess()) {
				if (activity.smsReceiver == null) {
					activity.smsReceiver = activity.new SmsBroadcastReceiver();
					activity.registerReceiver(activity.smsReceiver,
							new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
				}
				activity.countdownSeconds = 59;
				activity.startCountdown();
			} else {
				activity.cancelPending();
				activity.flagReady = true;
				activity.showWarnTip(info.message != null ? info.message : activity.stringTable.getErrNoVcode());
			}
			break;
		}
		case 1: {
			ResultInfo info = ResultInfo.parse(response);
			activity.cancelPending();
			if (info.isSuccess()) {
				activity.resultCode = 0;
				activity.orderSn = info.orderSn;
				activity.orderInfo.orderSn = info.orderSn;
				activity.showResultView(true);
			} else {
				activity.resultCode = 1020;
				activity.errorMessage = info.message;
				activity.showResultView(false);
			}
			break;
		}
		default:
			break;
		}
	}
}
