package com.velvinor.kuaipansdk.openApi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Base64;

import com.velvinor.kuaipansdk.OAuthWebView;
import com.velvinor.kuaipansdk.model.OAuthParams;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OAuth 1.0 session of one Kuaipan account: the app key pair the caller passes, the request token
 * while authorizing, then the access token, kept in the app's preferences.
 */
public class KuaiPanSession {
    static final String REQUEST_TOKEN_URL = "https://openapi.kuaipan.cn/open/requestToken";
    static final String AUTHORIZE_URL = "https://www.kuaipan.cn/api.php?ac=open&op=authorise&oauth_token=";
    static final String ACCESS_TOKEN_URL = "https://openapi.kuaipan.cn/open/accessToken";
    static final String CALLBACK_URL = "kuaipan://accountActivity";

    private static KuaiPanSession instance = null;

    private final SharedPreferences prefs;
    final OAuthParams params = new OAuthParams();
    private boolean authorized;
    private Handler authHandler;
    private int authWhat;

    public static synchronized KuaiPanSession getInstance(Context context) {
        if (instance == null) {
            instance = new KuaiPanSession(context.getApplicationContext());
        }
        return instance;
    }

    private KuaiPanSession(Context context) {
        prefs = context.getSharedPreferences("kuaipan_session", Context.MODE_PRIVATE);
        params.consumerKey = prefs.getString("consumer_key", null);
        params.consumerSecret = prefs.getString("consumer_secret", null);
        params.token = prefs.getString("token", null);
        params.tokenSecret = prefs.getString("token_secret", null);
        authorized = prefs.getBoolean("authorized", false);
    }

    public boolean isAuthorized() {
        return authorized && params.token != null && params.tokenSecret != null;
    }

    public void setVerifier(String verifier) {
        params.verifier = verifier;
    }

    /**
     * Gets a request token, then opens the authorize page; the page client hands the verifier
     * back. The handler gets message what with arg1 1 once authorized, 0 on failure.
     */
    public void authorize(final Context context, String consumerKey, String consumerSecret, Handler handler, int what) {
        authHandler = handler;
        authWhat = what;
        params.consumerKey = consumerKey;
        params.consumerSecret = consumerSecret;
        params.token = null;
        params.tokenSecret = null;
        params.verifier = null;
        params.callbackUrl = CALLBACK_URL;
        authorized = false;
        new Thread() {
            @Override
            public void run() {
                if (fetchToken(REQUEST_TOKEN_URL)) {
                    Intent intent = new Intent(context, OAuthWebView.class);
                    intent.putExtra("url", AUTHORIZE_URL + params.token);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    notifyAuth(false);
                }
            }
        }.start();
    }

    /**
     * Trades the authorized request token and verifier for the access token.
     */
    public void startTokenExchange() {
        new Thread() {
            @Override
            public void run() {
                params.callbackUrl = null;
                authorized = fetchToken(ACCESS_TOKEN_URL);
                params.verifier = null;
                prefs.edit().putString("consumer_key", params.consumerKey)
                        .putString("consumer_secret", params.consumerSecret)
                        .putString("token", params.token)
                        .putString("token_secret", params.tokenSecret)
                        .putBoolean("authorized", authorized).commit();
                notifyAuth(authorized);
            }
        }.start();
    }

    private void notifyAuth(boolean ok) {
        if (authHandler != null) {
            authHandler.sendMessage(authHandler.obtainMessage(authWhat, ok ? 1 : 0, 0));
        }
    }

    private boolean fetchToken(String url) {
        try {
            HttpURLConnection conn = open(url, null);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            JSONObject json = new JSONObject(readString(conn.getInputStream()));
            params.token = json.getString("oauth_token");
            params.tokenSecret = json.getString("oauth_token_secret");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens a signed GET (HMAC-SHA1, parameters in the query) on url with the extra parameters.
     */
    HttpURLConnection open(String url, Map<String, String> extra) throws IOException {
        TreeMap<String, String> query = new TreeMap<String, String>();
        if (extra != null) {
            query.putAll(extra);
        }
        query.put("oauth_consumer_key", params.consumerKey);
        query.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
        query.put("oauth_signature_method", "HMAC-SHA1");
        query.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        query.put("oauth_version", "1.0");
        if (params.token != null) {
            query.put("oauth_token", params.token);
        }
        if (params.verifier != null) {
            query.put("oauth_verifier", params.verifier);
        }
        if (params.callbackUrl != null) {
            query.put("oauth_callback", params.callbackUrl);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        String base = "GET&" + encode(url) + "&" + encode(sb.toString());
        String key = encode(params.consumerSecret) + "&" + (params.tokenSecret == null ? "" : encode(params.tokenSecret));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            String signature = Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
            sb.append("&oauth_signature=").append(encode(signature));
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + sb).openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(30000);
        return conn;
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
