/*
 * Sends form POSTs and file downloads over HttpURLConnection, with connect and read timeouts of 30
 * seconds each. Constructing an instance installs HostnameChecker as the default hostname verifier
 * for every HttpsURLConnection in the process. Each request first calls initProxy, which sets an
 * HTTP proxy in an instance field when the active network is mobile and the system reports a
 * default proxy host. Later connections on the same instance use that proxy. postForm returns the
 * response body as one string, or null after an I/O error. urlDownloadToFile returns false on an
 * I/O error and true once the stream has been copied.
 */
package cn.velvinor.paymgr.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequester {
	private Context mContext = null;
	/**
	 * Timeouts are in milliseconds: 30 * 1000 = 30000 ms.
	 */
	private int mConnectTimeout = 30 * 1000;
	private int readTimeout = 30 * 1000;
	private Proxy proxy = null;

	public HttpRequester(Context context) {
		mContext = context;
		setupHostnameVerifier();
	}

	private void initProxy() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo aNet = cm.getActiveNetworkInfo();
		// proxy is only ever assigned here, never cleared, so a proxy found by an earlier call on
		// this instance stays in use after switching to another network.
		if (aNet != null && aNet.isAvailable()) {
			int netType = aNet.getType();
			if (netType == ConnectivityManager.TYPE_MOBILE) {
				String host = android.net.Proxy.getDefaultHost();
				int port = android.net.Proxy.getDefaultPort();
				if (host != null) {
					SocketAddress proxyAddress = new InetSocketAddress(host, port);
					proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
				}
			}
		}
	}

	/**
	 * 设置https主机名校验
	 */
	private void setupHostnameVerifier() {
		HostnameVerifier hv = new HostnameChecker(this);
		HttpsURLConnection.setDefaultHostnameVerifier(hv);
	}

	public String postForm(Map params, String url) {
		initProxy();
		HttpURLConnection conn = null;
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		// Keys and values are cast to String; a non-String entry throws ClassCastException, which
		// the IOException handler below does not catch.
		Iterator iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			pairs.add(new BasicNameValuePair(key, val));
		}

		String responseUrlString = null;
		try {
			// The pairs are URL-encoded as UTF-8 and joined with "&", for example
			// platform=android&mer_code=....
			UrlEncodedFormEntity requestEntity = new UrlEncodedFormEntity(pairs, "utf-8");
			URL urlStr = new URL(url);
			if (proxy != null) {
				conn = (HttpURLConnection) urlStr.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) urlStr.openConnection();
			}
			conn.setConnectTimeout(mConnectTimeout);
			conn.setReadTimeout(readTimeout);
			// Enabling output makes HttpURLConnection send the request as a POST with the body
			// written below.
			conn.setDoOutput(true);
			conn.addRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=utf-8");
			conn.connect();
			OutputStream out = conn.getOutputStream();
			requestEntity.writeTo(out);
			out.flush();

			// For an error HTTP status getInputStream throws IOException, so the method returns
			// null instead of an error body.
			InputStream is = conn.getInputStream();
			responseUrlString = StreamUtil.convertStreamToString(is);
			Log.d("NetworkManager", "response " + responseUrlString);
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			conn.disconnect();
		}

		return responseUrlString;
	}

	/**
	 * 根据url和期望的本地存储路径将网络文件下载至本地。
	 * 
	 * @param context
	 * @param url
	 * @param downloadFilePath
	 * @return 返回成功与否
	 */
	public boolean urlDownloadToFile(Context context, String url, String downloadFilePath) {
		initProxy();
		HttpURLConnection conn = null;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			URL urlStr = new URL(url);
			if (proxy != null) {
				conn = (HttpURLConnection) urlStr.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) urlStr.openConnection();
			}
			conn.setConnectTimeout(mConnectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			File downloadFile = new File(downloadFilePath);
			// createNewFile does nothing if the file already exists; the FileOutputStream then
			// truncates it, so an older download is overwritten.
			downloadFile.createNewFile();
			fos = new FileOutputStream(downloadFile);
			byte[] buffer = new byte[1024];
			int nums = 0;
			// read returns -1 at end of stream, which ends the copy loop.
			while ((nums = is.read(buffer)) > 0) {
				fos.write(buffer, 0, nums);
			}
			fos.close();
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
