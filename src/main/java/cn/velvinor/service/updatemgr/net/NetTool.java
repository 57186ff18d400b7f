/*
 * Static network helpers for update requests: they classify the active connection, assemble device
 * and channel parameters, and send them with Apache HttpClient. getAPNType supplies the "apn"
 * value to both getParams overloads and to writehead. getPost form-encodes a getParams list into a
 * POST and returns the body only on status 200. httpStringGet does a plain GET with short timeouts
 * and rethrows any checked failure unchecked through sneakyThrow. Each request builds a fresh
 * DefaultHttpClient, so nothing is shared between calls.
 */
package cn.velvinor.service.updatemgr.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.updatemgr.utils.SystemUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetTool {
	/**
	 * Returns "wlan" on Wi-Fi, "none" with no usable network, and otherwise getType's extra-info
	 * string, which may be null or empty. Each helper queries ConnectivityManager anew, so the
	 * answers can differ if the network changes during the call.
	 */
	public static String getAPNType(Context context) {
		String wanT;
		String netType = "none";
		if (isAvailable(context)) {
			if (isWifi(context)) {
				wanT = "wlan";
			} else {
				wanT = getType(context);
			}
		} else {
			wanT = netType;
		}
		return wanT;
	}

	/**
	 * Builds the form fields for an app-level check in a fixed order; build goes out as its
	 * decimal text (57 as "57"), and channelId, appId and the user id go out unchanged.
	 */
	public static List getParams(Context context, String channelType,
			String channelId, String appId, int build) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("version", DeviceInfo
				.getVersionName(context)));
		params.add(new BasicNameValuePair("build", new StringBuilder(String
				.valueOf(build)).toString()));
		params.add(new BasicNameValuePair("apn", getAPNType(context)));
		params.add(new BasicNameValuePair("channel_type", channelType));
		params.add(new BasicNameValuePair("channel_id", channelId));
		params.add(new BasicNameValuePair("app_id", appId));
		params.add(new BasicNameValuePair("user",
				DeviceInfo.getInstance(context).getUserId()));
		try {
			// These three device names are URL-encoded here and form-encoded again by getPost, so
			// a model "A B" becomes "A+B" here and travels as "A%2BB". UTF-8 is a required
			// charset, so the catch does not run.
			params.add(new BasicNameValuePair("model_name", URLEncoder.encode(
					Build.PRODUCT, "utf-8")));
			params.add(new BasicNameValuePair("brand", URLEncoder.encode(
					Build.MANUFACTURER, "utf-8")));
			params.add(new BasicNameValuePair("model", URLEncoder.encode(
					Build.MODEL, "utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("os", "android"));
		params.add(new BasicNameValuePair("os_version", new StringBuilder(
				String.valueOf(Build.VERSION.SDK_INT)).toString()));
		params.add(new BasicNameValuePair("screenW", new StringBuilder(String
				.valueOf(SystemUtil.getScreenWidth(context))).toString()));
		params.add(new BasicNameValuePair("screenH", new StringBuilder(String
				.valueOf(SystemUtil.getScreenHeight(context))).toString()));
		params.add(new BasicNameValuePair("picType", "jpg"));
		params.add(new BasicNameValuePair("other", ""));
		// Carries the same DeviceInfo.getVersionName value as "version"; "other" and "bookStore"
		// are sent present but empty.
		params.add(new BasicNameValuePair("clientVersion",
				DeviceInfo.getVersionName(context)));
		params.add(new BasicNameValuePair("bookStore", ""));
		return params;
	}

	/**
	 * Module variant of the list above: the same fields plus "module_name", taken from modulePwd
	 * and placed third after build. A field added to one overload must be added to the other by
	 * hand.
	 */
	public static List getParams(Context context, String channelType,
			String channelId, String appId, String modulePwd, int build) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("version", DeviceInfo
				.getVersionName(context)));
		params.add(new BasicNameValuePair("build", new StringBuilder(String
				.valueOf(build)).toString()));
		params.add(new BasicNameValuePair("module_name", modulePwd));
		params.add(new BasicNameValuePair("apn", getAPNType(context)));
		params.add(new BasicNameValuePair("channel_type", channelType));
		params.add(new BasicNameValuePair("channel_id", channelId));
		params.add(new BasicNameValuePair("app_id", appId));
		params.add(new BasicNameValuePair("user",
				DeviceInfo.getInstance(context).getUserId()));
		try {
			params.add(new BasicNameValuePair("model_name", URLEncoder.encode(
					Build.PRODUCT, "utf-8")));
			params.add(new BasicNameValuePair("brand", URLEncoder.encode(
					Build.MANUFACTURER, "utf-8")));
			params.add(new BasicNameValuePair("model", URLEncoder.encode(
					Build.MODEL, "utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("os", "android"));
		params.add(new BasicNameValuePair("os_version", new StringBuilder(
				String.valueOf(Build.VERSION.SDK_INT)).toString()));
		params.add(new BasicNameValuePair("screenW", new StringBuilder(String
				.valueOf(SystemUtil.getScreenWidth(context))).toString()));
		params.add(new BasicNameValuePair("screenH", new StringBuilder(String
				.valueOf(SystemUtil.getScreenHeight(context))).toString()));
		params.add(new BasicNameValuePair("picType", "jpg"));
		params.add(new BasicNameValuePair("other", ""));
		params.add(new BasicNameValuePair("clientVersion",
				DeviceInfo.getVersionName(context)));
		params.add(new BasicNameValuePair("bookStore", ""));
		return params;
	}

	public static String getPost(String url, List params) throws ClientProtocolException,
			IOException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < params.size(); i++) {
			NameValuePair param = (NameValuePair) params.get(i);
			sb.append(param.getName()).append('=').append(param.getValue())
					.append(';');
		}
		HttpPost httpPost = new HttpPost(url);
		// Pairs are form-encoded as UTF-8 in the body; the connect timeout is 10000 ms and the
		// read timeout 20000 ms, and either expiring throws an IOException to the caller.
		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpParams httpParams = httpPost.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		httpPost.setParams(httpParams);
		HttpResponse httpresponse = new DefaultHttpClient().execute(httpPost);
		// Any status but 200, including 201 or 204, yields null, so callers must treat null as
		// failure.
		if (httpresponse.getStatusLine().getStatusCode() == 200) {
			return EntityUtils.toString(httpresponse.getEntity(), "UTF-8");
		} else {
			return null;
		}
	}

	/**
	 * Returns "" when no network is usable; otherwise getExtraInfo, which can itself be null.
	 */
	public static String getType(Context context) {
		String type = "";
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null && network.isAvailable()) {
			type = network.getExtraInfo();
		}
		return type;
	}

	public static String httpStringGet(String uri) {
		return httpStringGet(uri, "utf-8");
	}

	/**
	 * str names the charset used to decode the reply; an unknown name throws
	 * UnsupportedEncodingException, which reaches the caller unchecked.
	 */
	public static String httpStringGet(String uri, String str) {
		try {
			BufferedReader reader = null;
			try {
				HttpClient client = new DefaultHttpClient();
				client.getParams().setParameter("http.useragent", "android");
				HttpParams httpParams = client.getParams();
				// Connect timeout 3000 ms and read timeout 5000 ms, far shorter than getPost's.
				HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				HttpGet request = new HttpGet();
				request.setHeader("Content-Type", "text/plain; charset=utf-8");
				// uri must already be escaped: a raw space makes new URI throw URISyntaxException.
				request.setURI(new URI(uri));
				// The status code is not checked, so an error page's body is returned like a
				// normal reply.
				HttpResponse response = client.execute(request);
				reader = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent(), str));
				StringBuffer buffer = new StringBuffer("");
				String line = "";
				String NL = System.getProperty("line.separator");
				while (true) {
					String tmp = reader.readLine();
					if (tmp == null) {
						break;
					}
					// Every line, the last included, gets the platform separator, so lines "a" and
					// "b" become "a\nb\n" on Android.
					buffer.append(tmp).append(NL);
				}
				line = buffer.toString();
				Log.i("page", line);
				System.out.println(line + "page");
				String stringBuffer = line;
				return stringBuffer;
			} finally {
				// Runs on both return and throw; a failure while closing is only logged and does
				// not replace the outcome.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						Log.d("BBB", e.toString());
					}
				}
			}
		} catch (Throwable t) {
			// checked exceptions propagate to the caller unchanged
			throw NetTool.<RuntimeException>sneakyThrow(t);
		}
	}

	public static boolean isAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService("connectivity");
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()) {
			return true;
		}
		return false;
	}

	public static boolean isWifi(Context context) {
		boolean z = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null && network.isAvailable()) {
			// Type 1 is ConnectivityManager.TYPE_WIFI, so an available mobile network gives false.
			if (network.getType() == 1) {
				z = true;
			}
			return z;
		} else {
			return false;
		}
	}

	/**
	 * Builds a query string by hand; only the device name fields are URL-encoded. The key is
	 * "appid" here but "app_id" in getParams.
	 */
	public static String writehead(Context context, int build, String channelType,
			String channelId, String appId) {
		// Fields are joined with & and no leading ?, as in "build=12&version=...". Values other
		// than the device names go in raw, so an & or = inside channelType, channelId, appId or
		// the user id splits that field. os_version uses the string Build.VERSION.SDK, and the
		// version fields come from SystemUtil rather than DeviceInfo.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("build").append("=").append(build).append("&")
				.append("version").append("=").append(SystemUtil.getBusinessRunVersion(context)).append("&")
				.append("user").append("=").append(
						DeviceInfo.getInstance(context).getUserId()).append("&")
				.append("apn").append("=").append(getAPNType(context)).append("&")
				.append("channel_type").append("=").append(channelType)
				.append("&").append("channel_id").append("=").append(channelId)
				.append("&").append("appid").append("=").append(appId).append(
						"&").append("model_name").append("=").append(encodeValue(Build.PRODUCT)).append("&")
				.append("brand").append("=").append(encodeValue(Build.MANUFACTURER)).append("&")
				.append("model").append("=").append(encodeValue(Build.MODEL)).append("&")
				.append("os").append("=").append("android").append("&")
				.append("os_version").append("=").append(Build.VERSION.SDK).append(
						"&").append("screenW").append("=").append(
						SystemUtil.getScreenWidth(context)).append("&")
				.append("screenH").append("=").append(SystemUtil.getScreenHeight(context))
				.append("&").append("picType").append("=").append("jpg")
				.append("&").append("other").append("=").append("").append("&")
				.append("clientVersion").append("=").append(
						SystemUtil.getClientVersion(context));
		return stringBuffer.toString();
	}

	/**
	 * The cast to T is unchecked and erased, so the original exception is thrown as-is. The
	 * RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler treats
	 * that path as ending.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Used by writehead for the three device names; UTF-8 is a required charset, so the catch does
	 * not run, and a null value makes URLEncoder throw NullPointerException.
	 */
	private static String encodeValue(String value) {
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw NetTool.<RuntimeException>sneakyThrow(e);
		}
	}
}
