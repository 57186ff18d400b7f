/*
 * Async HTTP handler that turns each outcome into a message on the requester's handler. what is
 * the requestId, arg1 is the outcome and arg2 is the status code. Nothing is sent when that
 * handler is null.
 */
package cn.velvinor.service.client;

import org.apache.http.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ResponseHandler extends AsyncHttpResponseHandler {

	final HttpRequester outer;
	final int requestId;


	ResponseHandler(HttpRequester requester, int requestId) {
		super();
		this.outer = requester;
		this.requestId = requestId;
	}

	@Override
	public void onSuccess(final int statusCode, Header[] headers, byte[] responseBody) {
		// On success, arg1 is 1 and obj is the body decoded with the platform default charset, or
		// null if there is no body.
		if (outer.mHandler != null)
		try {
			outer.mHandler.obtainMessage(requestId, 1, statusCode, responseBody != null ? new String(responseBody) : null).sendToTarget();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onFailure(final int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
		if (outer.mHandler != null) {
			// On failure, arg1 is -1 with the HTTP status code and any error body. The Throwable
			// itself is not forwarded.
			outer.mHandler.obtainMessage(requestId, -1, statusCode, responseBody != null ? new String(responseBody) : null).sendToTarget();
		}
	}
	
	@Override
	public void onStart() {
	}
	
	@Override
	public void onRetry(int retryNo) {
	}
	
	@Override
	public void onCancel() {
		// On cancel, arg1 is 0 and arg2 is -1, with no body, so listeners can tell a cancel apart
		// from success (1) and failure (-1).
		super.onCancel();
		if (outer.mHandler != null)
			this.outer.mHandler.obtainMessage(requestId, 0, -1).sendToTarget();
	}

}
