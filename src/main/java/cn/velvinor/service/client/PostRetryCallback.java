/*
 * Retry decision for a POST: a result of 1 refreshes the user data in the same params list and
 * posts again under the same requestId. Any other value reports failure.
 */
package cn.velvinor.service.client;

import java.util.List;

class PostRetryCallback implements Callback {

	final HttpRequester outer;
	final List params;
	final String url;
	final int requestId;

	PostRetryCallback(HttpRequester requester, List params, String url, int requestId) {
		this.outer = requester;
		this.params = params;
		this.url = url;
		this.requestId = requestId;
	}

	@Override
	public void onResult(int i) {
		if (1 == i) {
			// Runs before the re-post so the user entries in the list are up to date. It changes
			// the list shared with the first attempt.
			outer.injectUser(params);
			outer.postWithParams(url, params, requestId);
		} else {
			outer.notifyFailure(requestId);
		}

	}

}
