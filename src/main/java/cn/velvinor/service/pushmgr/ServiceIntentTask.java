/*
 * Runnable that hands its captured intent to the push service's fetchMessages, so the fetch runs
 * on whichever thread executes it.
 */
package cn.velvinor.service.pushmgr;

import android.content.Intent;

class ServiceIntentTask implements Runnable {

	final PushService service;
	final Intent intent;

	ServiceIntentTask(PushService pushservice, Intent intent) {
		service = pushservice;
		this.intent = intent;
	}

	@Override
	public void run() {
		service.fetchMessages(intent);
	}
}
