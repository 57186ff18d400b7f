/*
 * Runs a background GET against a caller-supplied url that reports a bind state, and delivers the
 * parsed answer to a Handler as a Bundle. excute turns every entry of the parameter map into the
 * query string and sends the saved cookie string. It records the HTTP status in the message's
 * arg1, stores the first response cookie, and hands the body to onJsonParser. The Bundle set as
 * the message's data carries a resultCode on every path, and it carries isBind and payMsisdn only
 * when the server reports code 200.
 */
package com.obletec.sdk.httpservice.http.ues;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.util.CookieManagerUtil;
import com.obletec.sdk.util.NLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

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

public class CheckBindPayMsisdn extends UESInterfaceTask {
    private static final String TAG = "[CheckBindPayMsisdn]";

    /**
     * Every key and value must be a String, because each entry is cast to String when the query is
     * built.
     */
    HashMap mParams = new HashMap();
    Context mContext;
    Handler handler;

    public CheckBindPayMsisdn(Context context, HashMap param, Handler handlerCallback) {
        mParams = param;
        handler = handlerCallback;
        mContext = context;
    }

    public void excute(final String url) {
        NLog.w(TAG, "url = " + url);

        new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                List<BasicNameValuePair> bnvps = new LinkedList<BasicNameValuePair>();
                // Entries are added in the HashMap's iteration order, so the order of parameters
                // in the query is not fixed; {a=1, b=2} may become b=2&a=1.
                for (Object entry : mParams.entrySet()) {
                    Map.Entry item = (Map.Entry) entry;
                    bnvps.add(new BasicNameValuePair((String) item.getKey(), (String) item.getValue()));
                }

                String getParams = URLEncodedUtils.format(bnvps, HTTP.UTF_8);
                // Unlike CheckAgentOrder, the request goes to the url argument, which is also the
                // key under which the returned cookie is saved.
                HttpGet hg = new HttpGet(url + "?" + getParams);

                hg.setHeader("Cookie", CookieManagerUtil.readCookieStr(ObleTec.getInstance().getObleTecAppContext()));
                httpClient = new DefaultHttpClient();

                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULT_CONNECT_TIMEOUT);
                HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_SOCKET_TIME);
                httpClient.setParams(httpParams);

                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                // arg1 stays -1 if execute throws before a status line is read.
                msg.arg1 = -1;
                try {

                    HttpResponse httpResp = httpClient.execute(hg);

                    msg.arg1 = httpResp.getStatusLine().getStatusCode();
                    String strResp = EntityUtils.toString(httpResp.getEntity(), "utf-8");
                    NLog.d(TAG, "resCode = " + msg.arg1);
                    NLog.d(TAG, "result json = " + strResp);

                    List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
                    if (cookies.size() > 0) {
                        CookieManagerUtil.setCookie(mContext, url, cookies.get(0).getValue());
                    }

                    // 解析resp json
                    bundle = onJsonParser(strResp);

                } catch (IOException e) {
                    // The empty Bundle created above is used here, because the parser's result is
                    // assigned only after the request and the read succeed; -1 is stored as a
                    // long.
                    bundle.putLong("resultCode", -1);
                    e.printStackTrace();
                } catch (Exception e) {
                    bundle.putLong("resultCode", -1);
                    e.printStackTrace();
                } finally {

                    // Attaching the Bundle in finally means the Handler receives it on both
                    // success and failure.
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
                return null;
            }

        }.execute();
    }

    /**
     * Builds the result Bundle: resultCode always, isBind only when resultCode is 200, and
     * payMsisdn only when isBind is also true; for example
     * {"resultCode":200,"isBind":true,"payMsisdn":123} fills all three keys.
     */
    @Override
    protected Bundle onJsonParser(String strJsonResp) {

        Bundle b = new Bundle();
        try {
            JSONObject jsonObj = new JSONObject(strJsonResp);

            // 状态码
            int code = jsonObj.getInt("resultCode");
            b.putInt("resultCode", code);

            if (code == 200) {
                boolean isBind = jsonObj.getBoolean("isBind");
                b.putBoolean("isBind", isBind);
                if (isBind) {
                    long payMsisdn = jsonObj.getLong("payMsisdn");
                    b.putLong("payMsisdn", payMsisdn);
                }
            }
        } catch (JSONException e) {
            // Overwrites any resultCode stored earlier; {"resultCode":200} with no isBind first
            // stores 200 as an int, then ends with -1 as a long when getBoolean throws.
            b.putLong("resultCode", -1);
            e.printStackTrace();
        }

        return b;
    }
}
