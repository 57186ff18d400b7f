/*
 * Sends one HTTP GET per request through a shared connection object and hands the result back
 * synchronously. sendRequest builds the URL and headers and runs the request. It then collects the
 * result-code, RegCode and RspDigest headers and the body, fills a Response and calls the
 * request's handler before returning. The singleton keeps its connection and header map across
 * calls.
 */
package com.obletec.sdk.drm;

import com.obletec.sdk.drm.model.Request;
import com.obletec.sdk.drm.model.Response;
import com.obletec.sdk.httpservice.http.connect.CM_HttpConnectFactory;
import com.obletec.sdk.httpservice.http.iinterface.ICM_HttpConnectOperation;
import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.NLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class NetworkService {

	private static final String TAG = "DrmNetworkService";
	private static NetworkService networkService;
	private ICM_HttpConnectOperation mIConnOP = CM_HttpConnectFactory.createNetworkConnectOperation(0, null);
	/**
	 * Never cleared, so a header put by an earlier request stays in place unless a later request
	 * puts the same name.
	 */
	private Map mHttpHeaders = new HashMap();
	private NetworkService() {
	}
	public static NetworkService getInstance() {
		if (networkService == null) {
			networkService = new NetworkService();
		}
		return networkService;
	}
	public void sendRequest(Request request) {

		
		mIConnOP.setConnectTimeout(12000);
		mIConnOP.setSocketTimeout(12000);
        
		String url = "http://" +request.url;
       
        mHttpHeaders.put("Accept", "*/*");
        mHttpHeaders.put("User-Agent", "Mozilla/4.0");     
        mHttpHeaders.put("Version", BPlusCApp.getClientVersion());
        mHttpHeaders.put("user-id", DRMService.USER_ID);
       
        // headInfo alternates name and value, so its length must be even; for example {"CID", id}
        // adds one header.
        for (int i = 0; i < request.headInfo.length; i=i+2) {        	
            mHttpHeaders.put(request.headInfo[i],request.headInfo[i+1]);
		}
        
		Response response = new Response();
		// 1: 正常, 2: 未知错误, 11: 超时
		int status = 1;
		try {
			mIConnOP.addHeaders(mHttpHeaders);
			mIConnOP.executeRequest(url,
					ICM_HttpConnectOperation.CM_HttpRequestType.HTTP_GET, true);
			status = 1;

		} catch (Exception e) {

			NLog.e(TAG, "sendGetRequest failed " + "error is " + e.toString());
			if (e instanceof SocketTimeoutException) {
				status = 11;
			} else {
				status = 2;
			}

		}
		InputStream input = null;

		// Stays "0" only when getResponseHeader throws; otherwise it holds whatever that call
		// returns.
		String resultcode = "0";
		try {
			resultcode = mIConnOP.getResponseHeader("result-code");
		} catch (Exception e) {

		}

		int responseCode = -1;
		try {
			responseCode = mIConnOP.getResponseCodeToInt();
		} catch (Exception e) {

		}

		String[] headInfo = new String[2];
		try {
			headInfo[0] = mIConnOP.getResponseHeader("RegCode");
			headInfo[1] = mIConnOP.getResponseHeader("RspDigest");
		} catch (Exception e) {
			headInfo[0] = null;
			headInfo[1] = null;
		}

		input = mIConnOP.getResponseEntityStream();
		byte[] bytes = null;

		// A missing, non-numeric, negative or over-int Content-Length drops the body and forces
		// responseCode to -1, so handlers see null data.
		try {
			long contentLength = Long
					.parseLong((String) mIConnOP.getResponseHeader("Content-Length"));
			if (contentLength < 0 || contentLength > Integer.MAX_VALUE) {
				throw new IOException("invalid Content-Length: " + contentLength);
			}
			bytes = readBody(input, (int) contentLength);
		} catch (Exception e) {
			NLog.e(TAG, "getContent error is " + e.toString());
			bytes = null;
			responseCode = -1;
		}

		if (bytes != null) {
			NLog.v(TAG, "data begin " + bytes.length);
		}

		NLog.v(TAG, "resultcode : " + resultcode);
		NLog.v(TAG, "responseCode : " + responseCode);
		NLog.v(TAG, "RegCode : " + headInfo[0]);
		NLog.v(TAG, "RspDigest : " + headInfo[1]);
		// The handler runs inside this try, so an exception it throws, such as a parse error on a
		// bad result-code, is only logged. The stream is still closed in finally.
		try {

			response.data = bytes;
			response.httpResponseCode = responseCode;
			response.sign = request.sign;
			response.status = status;
			response.resultcode = resultcode;
			response.backHeads = headInfo;
			request.httpHandler.response(response);
		} catch (Exception e) {

			NLog.e(TAG, "fill respone error : " + e.toString());

		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private static byte[] readBody(InputStream input, int length) throws IOException {
		byte[] buffer = new byte[8192];
		// Reads at most length bytes in 8192-byte chunks and stops early at end of stream. For
		// example, length 20000 reads 8192, 8192, then 3616, and a shorter stream yields fewer
		// bytes.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
		int remaining = length;
		while (remaining > 0) {
			int count = input.read(buffer, 0, Math.min(buffer.length, remaining));
			if (count == -1) {
				break;
			}
			out.write(buffer, 0, count);
			remaining -= count;
		}
		return out.toByteArray();
	}
	
}
