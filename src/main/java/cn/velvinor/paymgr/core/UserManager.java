package cn.velvinor.paymgr.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import cn.velvinor.paymgr.PayCallback;

/**
 * 计费用户信息：商户、应用、渠道和用户id，保存在本地。
 * 没有用户id时向计费服务器注册一个。
 */
public class UserManager {
    private static UserManager instance = null;
    private final Context mContext;
    private final SharedPreferences prefs;

    private UserManager(Context context) {
        // The application context is kept because the singleton lives as long as the process.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = mContext.getSharedPreferences("iydpay_user", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context is used, and later contexts are ignored.
     */
    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    private String get(String key) {
        // Unset keys read as an empty string, never null, so callers compare against "".
        return prefs.getString(key, "");
    }

    private void set(String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns and the calling
        // thread waits for it.
        prefs.edit().putString(key, value).commit();
    }

    public String getMerchantId() { return get("merchant_id"); }
    public void setMerchantId(String value) { set("merchant_id", value); }
    public String getAppId() { return get("appid"); }
    public void setAppId(String value) { set("appid", value); }
    public String getAlipayUserId() { return get("alipay_user_id"); }
    public void setAlipayUserId(String value) { set("alipay_user_id", value); }
    public String getVersion() { return get("version"); }
    public void setVersion(String value) { set("version", value); }
    public String getChannelType() { return get("channel_type"); }
    public void setChannelType(String value) { set("channel_type", value); }
    public String getChannelId() { return get("channel_id"); }
    public void setChannelId(String value) { set("channel_id", value); }
    public String getImsi() { return get("imsi"); }
    public void setImsi(String value) { set("imsi", value); }
    public String getUserId() { return get("user_id"); }
    public void setUserInfo(String userId) { set("user_id", userId); }

    /**
     * 已有用户id返回true，否则同步注册一次，返回是否成功。
     */
    public boolean ensureRegistered() {
        // When no id is stored, this blocks on a network request.
        if (!"".equals(getUserId())) {
            return true;
        }
        return register(null, true);
    }

    /**
     * 向计费服务器注册用户，成功时保存返回的user_id；结果（null表示失败）交给callback。
     * sync为false时在新线程中注册。
     */
    public boolean register(final PayCallback callback, boolean sync) {
        // Async mode returns true at once whatever the outcome. The result arrives only through
        // callback, on the new thread.
        if (!sync) {
            new Thread() {
                public void run() {
                    register(callback, true);
                }
            }.start();
            return true;
        }
        List params = new ArrayList();
        params.add(new BasicNameValuePair("method", "billing.register"));
        // Empty stored values are sent as empty strings.
        params.add(new BasicNameValuePair("merchant_id", getMerchantId()));
        params.add(new BasicNameValuePair("appid", getAppId()));
        params.add(new BasicNameValuePair("imsi", getImsi()));
        String userId = null;
        // Always posts to the built-in URL, not to a configured server URL.
        String result = new HttpSender(mContext).httpPost("https://billing.example/billing/services", params);
        try {
            if (result != null) {
                userId = new JSONObject(result).optString("user_id", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty user_id is not saved and counts as failure, but the callback still receives the
        // empty string.
        if (userId != null && !"".equals(userId)) {
            setUserInfo(userId);
        }
        if (callback != null) {
            callback.onResult(userId);
        }
        return userId != null && !"".equals(userId);
    }
}
