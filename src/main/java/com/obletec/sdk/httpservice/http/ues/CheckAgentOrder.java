/*
 * Runs a background GET against ObleTec.URL_CHECK_AGENT_ORDER for a content item and, optionally,
 * a chapter, then reports the outcome to the caller's Handler. The constructor stores the context,
 * the query parameters and the Handler. excute then builds the query, sends the saved cookie
 * string, reads the status and body, saves the first response cookie, and turns the body into a
 * Boolean through onJsonParser. The client it creates is kept in the httpClient field inherited
 * from UESInterfaceTask, which also supplies the timeouts it applies.
 */
package com.obletec.sdk.httpservice.http.ues;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.util.CookieManagerUtil;
import com.obletec.sdk.util.NLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAgentOrder extends UESInterfaceTask {
    private static final String TAG = "[CheckAgentOrder]";

    /**
     * Expected to hold String values under contentId and, optionally, chapterId; the constructor
     * replaces this empty map with the caller's map.
     */
    HashMap mParams = new HashMap();
    Context mContext;
    Handler handler;

    public CheckAgentOrder(Context context, HashMap param, Handler handlerCallback) {
        mParams = param;
        handler = handlerCallback;
        mContext = context;
    }

    /**
     * The url argument is used only for logging and as the cookie key; the request itself always
     * goes to ObleTec.URL_CHECK_AGENT_ORDER.
     */
    public void excute(final String url) {
        NLog.w(TAG, "url = " + url);

        // The network work runs in doInBackground, off the calling thread; no onPostExecute is
        // overridden, so the result reaches the caller only through the Handler message.
        new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                List<BasicNameValuePair> bnvps = new LinkedList<BasicNameValuePair>();
                bnvps.add(new BasicNameValuePair("contentId", (String) mParams.get("contentId")));
                // chapterId is added only when it is present and non-empty, so a missing or empty
                // value gives a query like contentId=42 rather than contentId=42&chapterId=.
                if (!TextUtils.isEmpty((String) mParams.get("chapterId"))) {
                    bnvps.add(new BasicNameValuePair("chapterId", (String) mParams.get("chapterId")));
                }

                // Names and values are URL-encoded as UTF-8 before being appended after the
                // question mark.
                String getParams = URLEncodedUtils.format(bnvps, HTTP.UTF_8);
                HttpGet hg = new HttpGet(ObleTec.URL_CHECK_AGENT_ORDER + "?" + getParams);

                hg.setHeader("Cookie", CookieManagerUtil.readCookieStr(ObleTec.getInstance().getObleTecAppContext()));
                // A fresh client is created on each call and stored in the inherited field,
                // replacing any earlier one.
                httpClient = new DefaultHttpClient();

                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULT_CONNECT_TIMEOUT);
                HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_SOCKET_TIME);
                httpClient.setParams(httpParams);

                // These defaults stand for failure: if execute throws, the Handler still gets arg1
                // = -1 and obj = false.
                Message msg = Message.obtain();
                msg.arg1 = -1;
                msg.obj = false;
                try {

                    HttpResponse httpResp = httpClient.execute(hg);

                    msg.arg1 = httpResp.getStatusLine().getStatusCode();
                    String strResp = EntityUtils.toString(httpResp.getEntity(), "utf-8");
                    NLog.d(TAG, "resCode = " + msg.arg1);
                    NLog.d(TAG, "result json = " + strResp);

                    // Only the first cookie's value is saved, keyed by the url argument; any
                    // further cookies are not stored.
                    List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
                    if (cookies.size() > 0) {
                        CookieManagerUtil.setCookie(mContext, url, cookies.get(0).getValue());
                    }

                    // 解析resp json
                    msg.obj = onJsonParser(strResp);

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Sending from finally means the Handler gets a message whether the request
                    // succeeded or threw.
                    handler.sendMessage(msg);
                }
                return null;
            }

        }.execute();
    }

    /**
     * Reads the boolean result field, so {"result":true} gives true; a body that is not JSON or
     * has no boolean result gives false, as {} does.
     */
    @Override
    protected Boolean onJsonParser(String strJsonResp) {
        boolean result = false;

        try {
            JSONObject jsonObj = new JSONObject(strJsonResp);

            result = jsonObj.getBoolean("result");

        } catch (JSONException e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }
}
