/*
 * Routes HTTP replies for SubscriptionManager. A what of 0 with a non-null body and arg1 of 1 is
 * parsed and reported as success; any other what-0 reply triggers another request attempt.
 */
package cn.velvinor.subscription;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
	final SubscriptionManager manager;

	ResultHandler(SubscriptionManager manager) {
		this.manager = manager;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if ((msg.obj != null) && (msg.arg1 == 1)) {
				this.manager.parseSubscription(msg.obj.toString());
				this.manager.sendSuccessMessage();
			} else {
				this.manager.requestSubscription();
			}
			break;
		}
		super.handleMessage(msg);
	}
}
