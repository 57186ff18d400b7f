/*
 * Runs on its own thread: it waits thirty seconds, then resends the subscription request through
 * the manager's shared client. An interrupt only ends the wait early; the request is still sent.
 */
package cn.velvinor.subscription;

import cn.velvinor.service.client.BookApiUtils;

class RetryRequestRunnable implements Runnable {
	final SubscriptionManager manager;

	RetryRequestRunnable(SubscriptionManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(30000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.manager.httpClient.sendRequest(
				"http://server.example/mobile/serverx/android/5.8",
				BookApiUtils.buildBaseParams("166"), 0);
	}
}
