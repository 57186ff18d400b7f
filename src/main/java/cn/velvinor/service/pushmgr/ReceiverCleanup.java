/*
 * Broadcast receiver that clears ClientPushReceiver's shared static notification builder and
 * unregisters that object's delete receiver from the application context.
 */
package cn.velvinor.service.pushmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReceiverCleanup extends BroadcastReceiver {

	final ClientPushReceiver clientPushReceiver;

	ReceiverCleanup(ClientPushReceiver clientpushreceiver) {
		clientPushReceiver = clientpushreceiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ClientPushReceiver.notifyBuilder = null;
		// The null check and reset keep a repeated broadcast from unregistering an already removed
		// receiver, which Android rejects with an exception.
		if (clientPushReceiver.deleteReceiver != null) {
			context.getApplicationContext().unregisterReceiver(
					clientPushReceiver.deleteReceiver);
			clientPushReceiver.deleteReceiver = null;
		}
	}
}
