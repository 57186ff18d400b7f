/*
 * Sends URL-encoded form POSTs with Apache HttpClient and returns the response body, either as a
 * string or as a map with headers, status and body. Both post methods first collapse duplicate
 * parameter names through dedupeParams and build a fresh client on the shared timeout params. They
 * route through a fixed proxy when the active network's extra info names one of three APNs, then
 * read the body with readFully and strip up to two gzip layers with gunzip. logRequest dumps the
 * request and result depending on the Logger2 level.
 */
package cn.velvinor.paymgr.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import cn.velvinor.paymgr.util.Logger2;

public class HttpSender {

    /**
     * Used only to look up the active network when resolving the proxy.
     */
    Context mContext;

    /**
     * Timeouts are set once here on httpParams, which every request's connection manager and
     * client share: 30000 ms to connect and 30000 ms for socket reads.
     */
    public HttpSender(Context mContext) {
        super();
        this.mContext = mContext;
        this.httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
    }

    BasicHttpParams httpParams;

    /**
     * Fixed proxy, port 80, that resolveProxy returns for the matching APNs.
     */
    HttpHost proxyHost = new HttpHost("10.0.0.172", 80);

    /**
     * Returns proxyHost when the active network's extra info contains "cmwap", "uniwap" or
     * "3gwap", and null otherwise, including when no network is active, so that callers then
     * connect directly.
     */
    private HttpHost resolveProxy(Context context) {
        HttpHost proxy = null;
        String proxyName = getApnExtraInfo(context);
        if (proxyName != null) {
            // indexOf is case-sensitive, so an upper-case APN name would not match.
            if (proxyName.indexOf("cmwap") > -1 || proxyName.indexOf("uniwap") > -1 || proxyName.indexOf("3gwap") > -1) {
                proxy = this.proxyHost;
            }
        }
        return proxy;
    }

    /**
     * Extra info is read only from an available active network; with none, null comes back.
     */
    private String getApnExtraInfo(Context context) {
        String proxyName = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            proxyName = networkInfo.getExtraInfo();
        }
        return proxyName;
    }

    /**
     * Returns the decoded body on HTTP 200, and null for any other status or for any exception,
     * which is printed and swallowed.
     */
    public String httpPost(String url, List params) {
        params = dedupeParams(params);
        HttpPost httpPost = new HttpPost(url);
        try {
            httpPost.addHeader("Accept-Encoding", "deflate, gzip");
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // A new connection manager and client are built on every call; only httpParams is
            // reused.
            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            DefaultHttpClient httpClient = new DefaultHttpClient(cm, httpParams);
            httpClient.getParams().setParameter("http.connection.timeout", 30000);
            HttpResponse response = null;
            // This local shadows the field; null leaves the client on a direct route.
            HttpHost proxyHost = resolveProxy(mContext);
            if (proxyHost != null) {
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
            }

            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String bsResult = null;
                HttpEntity entity = response.getEntity();
                try {
                    // getContentLength gives -1 when the length is unknown, which readFully treats
                    // as "don't check".
                    int contentLength = (int) entity.getContentLength();
                    byte[] down = readFully(entity.getContent(), contentLength);

                    int length = down.length;
                    // For a body gzipped once, pass 1 unzips it and pass 2 throws because the
                    // result has no gzip header, so the loop breaks and down keeps the
                    // once-unzipped bytes; a plain body fails on pass 1 and stays as read.
                    int trytimes = 2;
                    // the body may be gzipped up to twice; stop at the first non-gzip layer
                    for (int ii = 1; ii <= trytimes; ii++) {
                        try {
                            down = gunzip(down);
                            Log.i("IydpayNet", "_httpPostResponse_ unzip [" + ii + "] ok !");
                        } catch (Exception e) {
                            break;
                        }
                    }

                    // length is the size as received, logged next to the size after unzipping.
                    Logger2.debug("IydpayNet", "_httpPostResponse_ down:" + length + "(byte),unzip:" + down.length + "(byte)");
                    bsResult = new String(down);
                } catch (Exception e) {
                    // Reached when reading or unzipping throws, for example when readFully returns
                    // null and down.length fails; the body is then taken as UTF-8 text from the
                    // entity.
                    bsResult = EntityUtils.toString(entity, "UTF-8");
                }

                // In this method only successful responses reach logRequest.
                logRequest(url, params, bsResult);
                return bsResult;
            } else {
                Log.d("IydpayNet", "post error " + response.getStatusLine().getStatusCode() + " " + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the stream into memory in 20 KB reads until read returns 0 or -1. When expectedLength
     * is not -1 and differs from the count, null is returned instead of the bytes; a declared 1000
     * bytes with 800 read gives null.
     */
    private byte[] readFully(InputStream in, int expectedLength) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte buf[] = new byte[20 * 1024];
        int total = 0;
        while (true) {
            int count = in.read(buf);
            if (count > 0)
                total += count;
            if (count <= 0)
                break;
            out.write(buf, 0, count);
        }

        // a known content length that does not match the bytes read means an incomplete body
        if (-1 != expectedLength) {
            if (total != expectedLength) {
                return null;
            }
        }
        byte[] ret = out.toByteArray();
        out.close();
        return ret;
    }

    /**
     * Inflates one gzip layer fully into memory. Null input, or input over 512 * 1024 bytes,
     * yields null without trying. Input without a gzip header throws IOException from the
     * GZIPInputStream constructor, which the callers use to stop unzipping.
     */
    private byte[] gunzip(byte[] bytes) throws IOException {
        byte[] ret = null;
        if (bytes != null && bytes.length <= 512 * 1024) {
            ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
            GZIPInputStream gzin = new GZIPInputStream(bin);
            byte[] tbuf = new byte[4096];
            int count;
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bout);
            while ((count = gzin.read(tbuf)) != -1) {
                out.write(tbuf, 0, count);
            }
            ret = bout.toByteArray();
            out.close();
            bout.close();
            gzin.close();
            bin.close();
        }
        return ret;
    }

    /**
     * Returns a map of every response header, where a repeated header name keeps its last value,
     * plus "code" as the Integer status and "data" holding the body on 200 only. If an exception
     * happens before a response arrives, null is returned.
     */
    public Map httpPostWithHeaders(String url, List params, Map headerParams) {
        params = dedupeParams(params);
        HttpPost httpPost = new HttpPost(url);
        Map res = null;
        String bsResult = null;
        try {

            Logger2.debug(params.toString());
            httpPost.addHeader("Accept-Encoding", "deflate, gzip");
            // Caller headers are added after Accept-Encoding, so a caller's own Accept-Encoding
            // adds a second header rather than replacing it.
            if (headerParams != null) {
                Set<Entry<String, String>> headers = headerParams.entrySet();
                for (Iterator<Entry<String, String>> it = headers.iterator(); it.hasNext();) {
                    Entry<String, String> en = it.next();
                    httpPost.addHeader(en.getKey(), en.getValue());
                }
            }
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            DefaultHttpClient httpClient = new DefaultHttpClient(cm, httpParams);
            httpClient.getParams().setParameter("http.connection.timeout", 30000);
            HttpHost proxyHost = resolveProxy(mContext);
            if (proxyHost != null) {
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
            }

            HttpResponse response = httpClient.execute(httpPost);
            // The map is created only once a response exists, so an exception during execute
            // leaves res null.
            res = new HashMap();
            Header[] responseHeaders = response.getAllHeaders();
            if (responseHeaders != null) {
                for (int i = 0; i < responseHeaders.length; i++) {
                    res.put(responseHeaders[i].getName(), responseHeaders[i].getValue());
                }
            }
            res.put("code", response.getStatusLine().getStatusCode());

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                HttpEntity entity = response.getEntity();
                try {
                    int contentLength = (int) entity.getContentLength();
                    byte[] down = readFully(entity.getContent(), contentLength);
                    int length = down.length;
                    int trytimes = 2;
                    // the body may be gzipped up to twice; stop at the first non-gzip layer
                    for (int ii = 1; ii <= trytimes; ii++) {
                        try {
                            down = gunzip(down);
                            Logger2.info("IydpayNet", "_httpPostResponse_ unzip [" + ii + "] ok !");
                        } catch (Exception e) {
                            break;
                        }
                    }

                    Logger2.debug("IydpayNet", "_httpPostResponse_(MAP) down:" + length + "(byte),unzip:" + down.length + "(byte)");
                    bsResult = new String(down);
                } catch (Exception e) {
                    bsResult = EntityUtils.toString(entity, "UTF-8");
                }
                res.put("data", bsResult);

            } else if (response.getStatusLine().getStatusCode() != 304) {
                Logger2.debug("IydpayNet", "post error status:" + response.getStatusLine().getStatusCode() + " url:" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged for every outcome; bsResult stays null unless a 200 body was read.
        logRequest(url, params, bsResult);
        return res;
    }

    /**
     * Logs only at Logger2 level 1 (info log) or 2 (default log file); any other level does
     * nothing. Parameters become a JSON object, and a result that parses as JSON is re-serialized
     * with a "(j)" prefix, while a null or non-JSON result is printed as is. Exceptions are
     * swallowed so that logging cannot change a request's result.
     */
    void logRequest(String url, List params, String bsResult) {
        try {
            int level = Logger2.getLevel();
            if (1 == level || 2 == level) {
                JSONObject paramsJson = new JSONObject();
                for (Iterator<NameValuePair> i = params.iterator(); i.hasNext();) {
                    NameValuePair nvp = i.next();
                    paramsJson.put(nvp.getName(), nvp.getValue());
                }
                try {
                    JSONObject resultJson = new JSONObject(bsResult);
                    bsResult = "(j)" + resultJson.toString();
                } catch (Exception e) {
                }
                String logInfo = "\nurl:" + url + "\nparams:" + paramsJson.toString() + "\nbsResult:" + bsResult;
                switch (level) {
                case 1:
                    Logger2.info("IydpayNet", logInfo);
                    break;
                case 2:
                    Logger2.writeDefaultLog(logInfo);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps one pair per name, holding the last value given for it, and rebuilds the list from a
     * HashMap, so the original order is lost. For example [a=1, b=2, a=3] becomes a=3 and b=2 in
     * hash order, and the warning reports 1 repeat. Null and empty lists come back unchanged.
     */
    List dedupeParams(List params) {
        if (params == null) {
            return params;
        }
        if (params.size() == 0) {
            return params;
        }
        Map unique = new HashMap();
        for (Iterator iterator = params.iterator(); iterator.hasNext();) {
            // Elements must be NameValuePair instances, or this cast throws ClassCastException.
            NameValuePair pair = (NameValuePair) iterator.next();
            unique.put(pair.getName(), pair.getValue());
        }
        List list = new ArrayList();
        for (Iterator iter = unique.entrySet().iterator(); iter.hasNext();) {
            java.util.Map.Entry element = (java.util.Map.Entry) iter.next();
            list.add(new BasicNameValuePair((String) element.getKey(), (String) element.getValue()));
        }

        if (params.size() != list.size()) {
            Logger2.debug("IydpayNet", "WARNING !!! ," + (params.size() - list.size()) + " params repeat !");
        }

        return list;
    }
}
