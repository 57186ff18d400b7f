package com.obletec.sdk.httpservice.http.connect;

import com.obletec.sdk.httpservice.http.HttpUtils;
import com.obletec.sdk.httpservice.http.iinterface.ICM_HttpConnectOperation;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * ICM_HttpConnectOperation 的 Apache HttpClient 实现。请求在调用线程上同步执行；
 * 头和请求体只用于下一次 executeRequest，执行后清空，响应保留到下一次执行。
 */
class CM_HttpClientOperation implements ICM_HttpConnectOperation {

    /**
     * One client per object; after shutdownHttpClient it cannot run further requests.
     */
    private final DefaultHttpClient mClient = new DefaultHttpClient();
    private final Map mHeaders = new HashMap();
    private CM_PostEntityType mEntityType;
    private Object mEntity;
    private HttpHost mHost;
    private HttpRequestBase mRequest;
    private HttpResponse mResponse;
    /**
     * Milliseconds, 12 s each by default; a change applies from the next executeRequest.
     */
    private int mConnectTimeout = 12000;
    private int mSocketTimeout = 12000;

    public void addHeaders(Map headers) {
        // Headers add up until the next executeRequest; a later value for the same key replaces
        // the earlier one.
        mHeaders.putAll(headers);
    }

    public void setHttpHost(String hostName, int port) {
        // A null host name clears it, so the URL alone decides the target.
        mHost = hostName == null ? null : new HttpHost(hostName, port);
    }

    public void addHttpEntity(CM_PostEntityType entityType, Object entity) {
        mEntityType = entityType;
        mEntity = entity;
    }

    public String getEntityType() {
        return mEntityType == null ? null : mEntityType.name();
    }

    public CM_HttpResponseCode getResponseCode() {
        // Any status other than 200, including 201 or 206, gives null.
        return getResponseCodeToInt() == 200 ? CM_HttpResponseCode.HTTP_OK : null;
    }

    public int getResponseCodeToInt() {
        // -1 before the first response and while a new request is running, since the old response
        // is dropped first.
        return mResponse == null ? -1 : mResponse.getStatusLine().getStatusCode();
    }

    public InputStream getResponseEntityStream() {
        if (mResponse == null || mResponse.getEntity() == null) {
            return null;
        }
        try {
            // The stream is valid only until the next executeRequest consumes the entity.
            return mResponse.getEntity().getContent();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getResponseHeader(String field) {
        if (mResponse == null) {
            return null;
        }
        Header header = mResponse.getFirstHeader(field);
        return header == null ? null : header.getValue();
    }

    /**
     * 收到响应即返回 true，不论状态码；结果码由调用方从响应头取
     */
    public boolean executeRequest(String strRequestURL, CM_HttpRequestType requestType, boolean isSync)
            throws IOException {
        if (mResponse != null) {
            // 释放上一次响应占用的连接
            EntityUtils.consumeQuietly(mResponse.getEntity());
            mResponse = null;
        }
        try {
            if (requestType == CM_HttpRequestType.HTTP_POST) {
                HttpPost post = new HttpPost(strRequestURL);
                if (mEntity != null) {
                    // The body is the entity's toString in UTF-8; any type but APPLICATION_JSON,
                    // including null, is labeled XML.
                    StringEntity entity = new StringEntity(mEntity.toString(), "utf-8");
                    entity.setContentType(mEntityType == CM_PostEntityType.APPLICATION_JSON
                            ? "application/json; charset=utf-8" : "application/xml; charset=utf-8");
                    post.setEntity(entity);
                }
                mRequest = post;
            } else {
                mRequest = new HttpGet(strRequestURL);
            }
            // Entries with a null key or value are skipped; setHeader replaces a header of the
            // same name.
            for (Iterator it = mHeaders.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (e.getKey() != null && e.getValue() != null) {
                    mRequest.setHeader(e.getKey().toString(), e.getValue().toString());
                }
            }
            // Fresh params each call, so a proxy from an earlier call is dropped once the gateway
            // is null.
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, mConnectTimeout);
            HttpConnectionParams.setSoTimeout(params, mSocketTimeout);
            if (HttpUtils.getmWapGatewayIP() != null) {
                // With a WAP gateway set, every request goes through it on port 80.
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(HttpUtils.getmWapGatewayIP(), 80));
            }
            mClient.setParams(params);
            // The host, unlike headers and body, is kept across calls until reset.
            mResponse = mHost != null ? mClient.execute(mHost, mRequest) : mClient.execute(mRequest);
            // Any status returns true; callers must check the code.
            return true;
        } finally {
            // Cleared even when execution throws, so a failed request's headers and body never
            // carry into the next one.
            mHeaders.clear();
            mEntity = null;
            mEntityType = null;
        }
    }

    public void setConnectTimeout(int timeout) {
        mConnectTimeout = timeout;
    }

    public void setSocketTimeout(int timout) {
        mSocketTimeout = timout;
    }

    public boolean shutdownHttpClient() {
        mClient.getConnectionManager().shutdown();
        return true;
    }

    /**
     * 已收到响应时返回 true
     */
    public boolean abortHttpRequest() {
        if (mRequest != null) {
            mRequest.abort();
        }
        // False when the abort came before any response was received.
        return mResponse != null;
    }
}
