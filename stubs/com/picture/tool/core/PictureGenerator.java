// Stand-in for the note picture tool: saveImage fetches the picture the server made at the given
// url and hands the bytes to the handler.
package com.picture.tool.core;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class PictureGenerator {
	public void saveImage(String url, AsyncHttpResponseHandler handler) {
		new AsyncHttpClient().get(url, handler);
	}
}
