/*
 * Runnable that starts one asynchronous GET through the requester's shared client and records its
 * handle under the request id.
 */
package cn.velvinor.service.client;

import com.loopj.android.http.RequestHandle;

class GetTask implements Runnable {

	final HttpRequester outer;
	final int requestId;
	final String url;

	GetTask(HttpRequester requester, int requestId, String url) {
		this.outer = requester;
		this.requestId = requestId;
		this.url = url;
	}

	@Override
	public void run() {
		// Only the GET path passes the URL through appendUser. Responses reach the handler made
		// for this requestId.
		RequestHandle requestHandle = outer.httpClient.get(outer.mContext, outer.appendUser(url), outer.createResponseHandler(requestId));
		// Storing the handle under requestId lets the requester find this request again later by
		// that id.
		outer.putRequest(requestId, requestHandle);

	}

}
