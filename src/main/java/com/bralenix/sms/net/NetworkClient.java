package com.bralenix.sms.net;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Posts form requests on a background thread. The reply goes to the handler as message 3: obj is
 * the response body (null when the request failed) and arg1 the request tag.
 */
public class NetworkClient {
	public static final int MSG_RESPONSE = 3;

	private final Context context;
	private final Handler handler;

	public NetworkClient(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void postForm(final String url, final List params, final int tag) {
		new Thread() {
			public void run() {
				handler.obtainMessage(MSG_RESPONSE, tag, 0, post(url, params)).sendToTarget();
			}
		}.start();
	}

	private String post(String url, List params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
