/*
 * Sends GET and POST requests through one shared AsyncHttpClient and reports results to a
 * caller-supplied Handler, keyed by an integer request id. The public get, post and request
 * variants all go through getChecked or postChecked. When no user id is stored, those start a
 * LoginChecker; otherwise they go straight to getUrlTask or postWithParams. Those two always start
 * the task on the main thread. Handles are kept per id so cancelRequest can stop a single call.
 */
package cn.velvinor.service.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cn.velvinor.user.UserPrefs;

public class HttpRequester {

	Context mContext;
	Handler mHandler;
	/**
	 * Maps request id to its RequestHandle. putRequest adds entries and only a successful
	 * cancelRequest removes them.
	 */
	private final SparseArray pendingRequests;
	/**
	 * One client for every instance, configured once in the static block, so its limits and
	 * cancelAll apply to all requesters.
	 */
	static AsyncHttpClient httpClient;
	private static android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

	public HttpRequester(Context context, Handler handler) {
		pendingRequests = new SparseArray();
		mContext = context;
		mHandler = handler;
	}

	static {
		httpClient = new AsyncHttpClient();
		httpClient.setMaxConnections(60);
		httpClient.setTimeout(30000);
	}

	public static String getNetworkType(Context context) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService("connectivity");
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		if (networkinfo != null && networkinfo.isConnected()) {
			// Type 1 is ConnectivityManager.TYPE_WIFI. Other connections report the network's
			// extra info, which may itself be null.
			if (networkinfo.getType() == 1) {
				return "wlan";
			} else {
				return networkinfo.getExtraInfo();
			}
		}
		return null;
	}

	final void putRequest(int i, RequestHandle requesthandle) {
		if (requesthandle != null) {
			pendingRequests.put(i, requesthandle);
		}
	}

	final void notifyFailure(int i) {
		if (mHandler != null) {
			// Sends what = request id with arg1 and arg2 both -1. LoginHandler treats any arg1
			// other than 1 as failure.
			mHandler.obtainMessage(i, -1, -1).sendToTarget();
		}
	}

	final ResponseHandlerInterface createResponseHandler(int requestid) {
		return new ResponseHandler( this, requestid);
	}

	final String appendUser(String url) {
		if (url == null || "".equals(url)) {
			url = "";
		} else if (UserPrefs.getUSER() != null && !UserPrefs.getUSER().equals("")) {
			// Only an empty user parameter that is followed by '&' is filled. For user u7,
			// "a?x=1&user=&y=2" becomes "a?x=1&user=u7&y=2", while a trailing "&user=" is left
			// alone.
			url = url.replaceAll("&user=&", "&user=" + UserPrefs.getUSER() + "&");
		}
		return url;
	}
	
	final void getUrlTask(String url, int requestid) {
		GetTask newtask = new GetTask(this, requestid, url);
		Looper looper = Looper.myLooper();
		// Off the main thread the task is posted to the main looper and runs later. On the main
		// thread it runs before this method returns.
		if (looper != Looper.getMainLooper()) {
			mainHandler.post(newtask);
		} else {
			newtask.run();
		}
	}


	final void injectUser(List params) {
		if (params == null) {
			return;
		}
		if (UserPrefs.getUSER() == null || UserPrefs.getUSER().equals("")) {
			return;
		}
		// Changes the list in place, so the list must be mutable. Only the first "user" entry is
		// checked, and it is filled only when empty.
		for (int i = 0; i < params.size(); i++) {
			NameValuePair Element = (NameValuePair) params.get(i);
			if ("user".equals(Element.getName())) {
				if ("".equals(Element.getValue())) {
					BasicNameValuePair valuedNameValuePair = new BasicNameValuePair("user", UserPrefs.getUSER());
					params.remove(i);
					params.add(i, valuedNameValuePair);
				}
				return;
			}
		}

	}

	final void postWithParams(String url, List params, int requestid) {
		PostTask postTask = new PostTask(this, requestid, url, params);

		Looper looper = Looper.myLooper();
		if (looper != Looper.getMainLooper()) {
			mainHandler.post(postTask);
		} else {
			postTask.run();
		}
	}

	public static RequestParams toRequestParams(List list) {
		RequestParams requestparams = new RequestParams();
		NameValuePair nameValuepair_;
		// The put in the update clause runs after each next(), so pairs are copied in order. An
		// empty list gives empty params.
		for (Iterator iterator = list.iterator(); iterator.hasNext(); requestparams.put(nameValuepair_.getName(), nameValuepair_.getValue())) {
			nameValuepair_ = (NameValuePair) iterator.next();
		}

		return requestparams;
	}
	
	public void postChecked(String url, List params, int requestid) {
		// 0x1538 is 5432, the id LoginChecker posts its sign-in with, so that request skips this
		// check instead of starting another LoginChecker.
		if (UserPrefs.getUSER().equals("") && requestid != 0x1538) {
			LoginChecker loginchecker = new LoginChecker(this.mContext, new PostRetryCallback(this,  params, url, requestid));
			loginchecker.startCheck();
        } else { 
        	injectUser(params);
        	postWithParams(url, params, requestid);
        }
	}
	
	public boolean cancelRequest(int requestId) {
		boolean flag;
		// An id with no stored handle counts as cancelled. A failed cancel keeps the handle so it
		// can be tried again.
		if (pendingRequests.get(requestId) != null) {
			flag = ((RequestHandle) pendingRequests.get(requestId)).cancel(true);
			if (flag) {
				pendingRequests.remove(requestId);
			}
		} else {
			flag = true;
		}
		return flag;
	}

	public void cancelAll() {
		// Reaches requests of every instance through the shared client and leaves pendingRequests
		// untouched.
		httpClient.cancelAllRequests(true);
	}

	public void getChecked(final String url, final int requestid) {
		// 0x1539 is 5433, the only GET id exempt from the login check.
		if (UserPrefs.getUSER().equals("") && requestid != 0x1539) {
			LoginChecker loginchecker = new LoginChecker(mContext, new GetRetryCallback(this, url, requestid));
			loginchecker.startCheck();
		} else {
			getUrlTask( url, requestid);
		}
	}

	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService("connectivity");
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		return networkinfo != null && networkinfo.isConnected() ? networkinfo : null;
	}

	public void post(String url, List params, int requestid) {
		postChecked(url, params, requestid);
	}

	public void post(String url, Map params, int requestid) {
		List list = new ArrayList();
		for (Iterator iterator = params.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// String.valueOf turns null keys or values into the text "null" rather than failing.
			list.add(new BasicNameValuePair(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
		}
		postChecked(url, list, requestid);
	}


	public void httpPost(String url, List params, int requestid) {
		postChecked(url, params, requestid);
	}

	public void sendRequest(String url, List params, int requestid) {
		postChecked(url, params, requestid);
	}


	public void request(String url, List params, int requestid) {
		postChecked(url, params, requestid);
	}

	public void request(String url, int requestid) {
		getChecked(url, requestid);
	}

	public void sendRequest(String url, int requestid) {
		getChecked(url, requestid);
	}

	public void get(String url, int requestid) {
		getChecked(url, requestid);
	}


	public boolean cancel(int requestid) {
		return cancelRequest(requestid);
	}

}
