/*
 * Retry decision for a GET: a result of 1 sends the same URL again under the same requestId, and
 * any other value reports failure.
 */
package cn.velvinor.service.client;

class GetRetryCallback implements Callback {

	final HttpRequester outer;
	final String url;
	final int requestId;

	GetRetryCallback(HttpRequester bookInfoRequester, String url, int requestId) {
		this.outer = bookInfoRequester;
		this.url = url;
		this.requestId = requestId;
	}

	@Override
	public void onResult(int i) {
		if (1 == i) {
			// Reusing requestId means the retried request keeps the identity the original caller
			// is waiting on.
			outer.getUrlTask(url, requestId);
		} else {
			outer.notifyFailure( requestId);
		}

	}

}
