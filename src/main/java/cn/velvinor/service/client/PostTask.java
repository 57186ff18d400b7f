/*
 * Runnable that starts one asynchronous POST. It turns the params list into RequestParams and
 * records the request handle under its id.
 */
package cn.velvinor.service.client;

import java.util.List;

import com.loopj.android.http.RequestHandle;

class PostTask implements Runnable {

	final HttpRequester outer;
	final int requestId;
	final String url;
	final List params;

	PostTask(HttpRequester requester, int requestId, String url, List params) {
		this.outer = requester;
		this.requestId = requestId;
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() {
		// Unlike GetTask, the URL is sent without appendUser; user data travels in params instead,
		// for example through injectUser on retry.
		RequestHandle requestHandle = outer.httpClient.post(outer.mContext, url, HttpRequester.toRequestParams(params), outer.createResponseHandler(requestId));
		// Storing the handle under requestId lets the requester find this request again later by
		// that id.
		outer.putRequest(requestId, requestHandle);
	}

}
