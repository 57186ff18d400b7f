/*
 * Builds and caches the list of payment channels and products for a merchant, and resolves the ids
 * it hands out back to product JSON. getPaymentList takes the caller's request JSON and gets the
 * raw list from caller data, from cacheStore, or from the billing server. The server path goes
 * through fetchPaymentMethods, which adds user and device fields from buildCommonParams and
 * reorders entries with sortBillingInfo. setData keeps the raw list in paymentListJson and also
 * sets serverUrl and sendDelay, while buildProductList returns a trimmed copy whose product ids
 * read "type-index". findProduct decodes those ids against paymentListJson, so getPaymentList must
 * load a list first. Failures along the way are written as one digit per step into errorCodes by
 * recordError and read back as a single number by getErrorCode.
 */
package cn.velvinor.paymgr.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.paymgr.PayCallback;
import cn.velvinor.paymgr.util.Logger2;
import cn.velvinor.service.iydsys.DeviceInfo;

/**
 * 支付通道。
 * 为一个渠道的支付拼装URL，解析返回的数据
 */
public class PaymentCore {
    /**
     * 为true时只要本地有缓存数据就使用缓存，使用一次后清除
     */
    boolean useCache = false;
    /**
     * Prepaid card channel names: isCardChannel matches against these alone, and getAllProviders
     * appends them after paymentTypes.
     */
    private final static String[] cardProviders = {"easyown", "cucard", "ctcard", "jiuyou", "junnet", "netease", "qqcard", "sndacard", "sohu", "tianhong", "tianxia", "wanmei", "zhengtu", "zongyou"};
    private final static String[] paymentTypes = {"sms", "alipay-mobile", "umpay_huafubao", "other_prepaid_card",
            "iap", "iap-rlw", "union_pay", "CCB-WAP", "ICBC-WAP",
            "CMBCHINA-WAP", "alipay-wap", "unicom_vac", "telecom-app",
            "eco-pay", "eco-pay-dna-wap", "qihu-pay",
            "iap-monthly",
            "unicom-vac-monthly",
            "telecom-app-monthly",
            "benwei-pay"};
    /**
     * Lazily built union of paymentTypes followed by cardProviders, 20 + 14 = 34 names;
     * getAllProviders rebuilds it when it is null or has another length.
     */
    static String[] allProviders = null;

    /**
     * Null is never known. Any name starting with "iydwap_" passes without a lookup, and every
     * other name needs an exact, case-sensitive match in getAllProviders, so "sms" passes and
     * "SMS" does not.
     */
    static public boolean isKnownChannel(String channelName) {
        if (null == channelName) return false;
        if (channelName.startsWith("iydwap_")) return true;
        String[] allProviders = getAllProviders();
        for (String name : allProviders) {
            if (channelName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    Context mContext;
    HttpSender requester;
    String serverUrl = null;
    /**
     * Raw list JSON as stored by setData. It is null until getPaymentList finds a list, and
     * findProduct fails while it is null.
     */
    String paymentListJson;
    /**
     * Read from the list's "sendDelay" field by setData, and 0 when that field is absent.
     */
    int sendDelay = 0;
    /**
     * Holds one digit per error type, indexed by type; resetErrorCodes creates it, or the first
     * recordError does.
     */
    Vector errorCodes = null;

    /**
     * Persistent store of list JSON, keyed by the request key built in getPaymentList, together
     * with expiry and HTTP validators.
     */
    private cn.velvinor.provider.book.PaymentCache cacheStore;

    public PaymentCore(Context context) {
        mContext = context;
        cacheStore = cn.velvinor.provider.book.PaymentCache.getInstance(mContext);
        requester = new HttpSender(mContext);

        Logger2.debug("[ iydpay ] version:1.9 ,list_version:2.1");
    }

    /**
     * Pushes the merchant, app and alipay ids and the device IMSI into the shared UserManager, and
     * blanks version and channel fields to empty strings. A non-empty uid is taken as the user
     * directly; a null or empty uid starts registration with the callback instead. Every path
     * returns true.
     */
    public boolean configureMerchant(PayCallback callback, String merchantId, String yidongId, String uid, String alipayUserId) {
        boolean result = true;
        UserManager userManager = UserManager.getInstance(mContext);
        userManager.setMerchantId(merchantId);
        userManager.setAppId(yidongId);
        userManager.setAlipayUserId(alipayUserId);

        userManager.setVersion("");
        userManager.setChannelType("");
        userManager.setChannelId("");
        String version = userManager.getVersion();
        String channelType = userManager.getChannelType();
        String channelId = userManager.getChannelId();

        DeviceInfo device = DeviceInfo.getInstance(mContext);
        String imsi = device.getSubscriberId();

        userManager.setImsi(imsi);

        if (uid != null && !uid.equals("")) {//有uid不需要注册
            userManager.setUserInfo(uid);
        } else {
            userManager.register(callback, false);
        }
        return result;
    }

    private void log(String message) {
        Logger2.info("Iydpay", message);
    }

    /**
     * 从网络获取支付方式
     */
    private Map fetchPaymentMethods(String productJson, Map headers) {
        // method and v also go into the POST body; only is_filter=1 is carried by the query string
        // alone.
        String paymentServiceUrl = "https://billing.example/billing/services/?method=billing.getPaymentMethod&is_filter=1";
        Map result = null;
        // A product JSON that fails to parse leaves carrier null, which addOptionalParam sends as
        // an empty string. The second parse below then throws, so null is returned.
        String carrier = null;
        try {
            JSONObject jsonObject = new JSONObject(productJson);
            carrier = jsonObject.optString("carrier");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // buildCommonParams returns null when registration fails; no request is sent then and
        // null is returned.
        List params = buildCommonParams(null);
        if (params == null) {
            return result;
        }
        params.add(new BasicNameValuePair("method", "billing.getPaymentMethod"));
        params.add(new BasicNameValuePair("v", "2.1"));
        addOptionalParam(params, "carrier", carrier);


        // Every top-level field of the product JSON is copied into the form as a string, so the
        // server receives the same fields that make up the key passed in by getPaymentList.
        try {
            JSONObject jsonObject = new JSONObject(productJson);
            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                String value = jsonObject.getString(key);
                params.add(new BasicNameValuePair(key, value));
            }
            // As read by getPaymentList, the returned map carries the status under "code", the
            // body under "data", and headers such as ETag, Expires and Last-Modified. headers is
            // null for an unconditional request.
            Map cacheMap = requester.httpPostWithHeaders(paymentServiceUrl, params, headers);
            // A body that sortBillingInfo cannot parse makes it return null, so the data is kept
            // as received.
            if (cacheMap != null && cacheMap.containsKey("data")) {
                String data = sortBillingInfo((String) cacheMap.get("data"));
                if (data != null) {
                    cacheMap.put("data", data);
                }
            }
            return cacheMap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * A null list is ignored and a null value is replaced by the default, so this helper never
     * adds a null value.
     */
    private void addParam(List params, String key, String value, String defaultValue) {
        if (params == null) return;
        if (value == null) {
            value = defaultValue;
        }
        params.add(new BasicNameValuePair(key, value));
    }

    private void addOptionalParam(List params, String key, String value) {
        addParam(params, key, value, "");
    }

    /**
     * 排序
     */
    private String sortBillingInfo(String productJson) {
        try {
            JSONObject jsonObject = new JSONObject(productJson);
            JSONArray jsonArray = jsonObject.getJSONObject("productList").getJSONArray("billingInfo");
            // Each row pairs an entry's original position with its order_by value. An entry
            // without order_by throws, and the whole method then returns null.
            int[][] order = new int[jsonArray.length()][2];
            for (int n = 0; n < jsonArray.length(); n++) {
                order[n][0] = n;
                order[n][1] = jsonArray.getJSONObject(n).getInt("order_by");
            }
            // Selection sort by ascending order_by. Example: order_by values 3, 1, 2 sort the rows
            // to positions 1, 2, 0, so the entry with 1 comes first. Equal values are not
            // guaranteed to keep their original order.
            for (int m = 0; m < order.length - 1; m++) {
                int min = m;
                for (int i = m + 1; i < order.length; i++) {
                    if (order[i][1] < order[min][1]) {
                        min = i;
                    }
                }
                int temp = order[m][0];
                int value = order[m][1];
                order[m][0] = order[min][0];
                order[m][1] = order[min][1];
                order[min][0] = temp;
                order[min][1] = value;
            }

            // The new array takes the entries in sorted order. An empty billingInfo yields an
            // empty array and leaves the rest of the JSON unchanged.
            JSONArray sortedArray = new JSONArray();
            for (int n = 0; n < jsonArray.length(); n++) {
                sortedArray.put(jsonArray.getJSONObject(order[n][0]));
            }
            jsonObject.getJSONObject("productList").remove("billingInfo");
            jsonObject.getJSONObject("productList").put("billingInfo", sortedArray);

            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns an HTTP date string into epoch milliseconds with Date.parse. Any exception gives 0,
     * which getPaymentList treats as an expired cache entry.
     */
    private long parseExpiresDate(String datestring) {
        new Date();
        try {
            return Date.parse(datestring);
        } catch (Exception ex) {
        }
        return 0;
    }

    /**
     * Returns the active network's extra info string, or null when no network is active or
     * available; buildCommonParams sends null as an empty apn.
     */
    private String getApn() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) return null;
        return info.getExtraInfo();
    }

    /**
     * Once the array is built, each call returns the same static array; with 20 payment types and
     * 14 card names, the length check expects 34.
     */
    public static String[] getAllProviders() {
        if (allProviders == null || allProviders.length != paymentTypes.length + cardProviders.length) {
            allProviders = new String[paymentTypes.length + cardProviders.length];
            System.arraycopy(paymentTypes, 0, allProviders, 0, paymentTypes.length);
            System.arraycopy(cardProviders, 0, allProviders, paymentTypes.length, cardProviders.length);
        }

        return allProviders;
    }

    /**
     * 判断是否是卡充值
     */
    public boolean isCardChannel(String channelName) {
        // Only exact names from cardProviders count, so "iydwap_" channels and paymentTypes names
        // are never card channels.
        if (null == channelName) return false;
        for (String name : cardProviders) {
            if (channelName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits once, at the last occurrence of sep. Example: "alipay-mobile-3" with "-" gives
     * "alipay-mobile" and "3", keeping the dashes inside channel names. The tail starts one
     * character past the match, so sep is expected to be a single character. No match gives a
     * one-element array holding s, and a null argument gives null.
     */
    private String[] split(String s, String sep) {
        String[] parts = null;
        do {
            if (s == null || sep == null) return null;
            int index = s.lastIndexOf(sep);
            if (index <= -1) break;
            try {
                parts = new String[2];
                parts[0] = s.substring(0, index);
                parts[1] = s.substring(index + 1);
            } catch (Exception e) {
                parts = null;
            }
        } while (false);
        if (parts == null) {
            parts = new String[1];
            parts[0] = s;
        }
        return parts;
    }

    /**
     * One-shot flag: the next getPaymentList reads the cached entry without an expiry check, then
     * clears the flag whether or not an entry existed.
     */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }


    /**
     * 从描述内容中解析出通道ID，并验证通道是否已知
     */
    public String extractChannel(String type) {
        // Error type 0 gets 2 for a null id, 1 when there is no dash, and 3 when the part before
        // the last dash is not a known channel. Example: "sms-0" yields "sms", "iydwap_x-2" yields
        // "iydwap_x", and "foo-1" yields null with code 3.
        final int ERROR_EXTRACT = 0;
        String result = null;
        do {
            if (null == type) {
                recordError(ERROR_EXTRACT, 2);
                break;
            }
            String[] parts = split(type, "-");
            if (parts == null || parts.length != 2) {
                recordError(ERROR_EXTRACT, 1);
                break;
            }
            result = parts[0];

            if (!isKnownChannel(result)) {
                recordError(ERROR_EXTRACT, 3);
                result = null;
            }
        } while (false);

        return result;
    }

    /**
     * 从产品JSON信息中解析出某个具体的产品
     */
    public String findProduct(String type) {
        // Error type 1 records progress: 1 when no list is loaded or type is null, then 2 and 3 as
        // parsing advances, 4 when no group matches, and 5 on any exception. A success therefore
        // leaves 3. An id with no dash returns null without recording a new code.
        final int ERROR_FIND = 1;
        do {
            if (null == paymentListJson || null == type) {
                recordError(ERROR_FIND, 1);
                break; // 生成订单之前需要先getPaymentList()
            }
            String[] parts = split(type, "-");
            if (parts == null || parts.length != 2) {
                break;
            }
            try {
                recordError(ERROR_FIND, 2);
                JSONObject listJson = new JSONObject(paymentListJson);
                JSONArray billingInfos = listJson.getJSONObject("productList").getJSONArray("billingInfo");
                String channel = parts[0];
                // A non-numeric index throws here and ends as code 5.
                int index = Integer.valueOf(parts[1]);
                recordError(ERROR_FIND, 3);
                // The first group, across all billingInfo entries, whose type equals the channel
                // wins; later groups with the same type are never reached.
                for (int i = 0; i < billingInfos.length(); ++i) {
                    JSONArray groups = billingInfos.getJSONObject(i).getJSONArray("list");
                    for (int j = 0; j < groups.length(); ++j) {
                        String curChan = groups.getJSONObject(j).getString("type");
                        if (curChan.equals(channel)) {
                            String openType = groups.getJSONObject(j).optString("open_type");
                            JSONArray products = groups.getJSONObject(j).getJSONArray("product");
                            // The index is the product's position in the group's array, the same k
                            // that buildProductList wrote into "type-k". An index past the end
                            // throws and records 5.
                            JSONObject product = products.getJSONObject(index);
                            // A non-empty open_type on the group is copied onto the returned
                            // product, so the caller sees it without the group.
                            if (!TextUtils.isEmpty(openType)) {
                                product.put("open_type", openType);
                            }
                            return product.toString();
                        }
                    }
                }
                recordError(ERROR_FIND, 4);
            } catch (Exception e) {
                recordError(ERROR_FIND, 5);
                e.printStackTrace();
            }
        } while (false);
        return null;
    }

    /**
     * Returns {"helpInfo", "billingInfo"} built from the raw list. Group ids and product id, info
     * and price_type are removed, and each product id is replaced by the group type, a dash and
     * the product's position. Example: the second product of group "alipay-mobile" becomes
     * "alipay-mobile-1", which extractChannel and findProduct split at the last dash. Any missing
     * field or bad JSON returns null.
     */
    public JSONObject buildProductList(String productListJson) {
        JSONObject result = null;
        try {
            result = new JSONObject();

            JSONObject rawData = new JSONObject(productListJson);
            result.put("helpInfo", rawData.getJSONObject("productList").getString("helpInfo"));
            JSONArray list = rawData.getJSONObject("productList").getJSONArray("billingInfo");
            for (int i = 0; i < list.length(); ++i) {
                JSONObject billingInfo = list.getJSONObject(i);
                JSONArray groups = billingInfo.getJSONArray("list");
                for (int j = 0; j < groups.length(); ++j) {
                    JSONObject group = groups.getJSONObject(j);
                    group.remove("id");
                    String groupType = group.getString("type");
                    JSONArray products = group.getJSONArray("product");
                    for (int k = 0; k < products.length(); ++k) {
                        JSONObject product = products.getJSONObject(k);
                        product.remove("id");
                        product.remove("info");
                        product.remove("price_type");
                        product.put("id", groupType + "-" + k);
                    }
                }
            }
            // The edited billingInfo array comes from this freshly parsed copy, so paymentListJson
            // itself is not changed.
            result.put("billingInfo", list);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public String getPaymentList(String paramsJson) {
        String result = null;
        do {
            JSONObject jo = null;
            Map oldCache = null;
            String usercache = null;
            String usersettings = null;
            String key = null;
            log("iydpaycore getPaymentList json = " + paramsJson);
            // Clearing the list first means any early exit leaves findProduct with no list.
            setData(null); //重置列表
            if (paramsJson == null)
                break;

            try {
                jo = new JSONObject(paramsJson);
                //useCache 使用对方传过来的
                usercache = jo.optString("cache", null);
                log("iydpaycore getPaymentList cache = " + usercache);
                jo.remove("cache");
                usersettings = jo.optString("iydpay-data", null);
                jo.remove("iydpay-data");

                String userInfo = jo.optString("user_id", null);
                if (userInfo != null) {
                    UserManager um = UserManager.getInstance(mContext);
                    um.setUserInfo(userInfo);
                }
                jo.remove("user_id");

                // When an iydpay-data field is present, even an empty one, a random uuid makes the
                // key unique to this call, so that key never matches an earlier cache entry.
                if (usersettings != null) {
                    //将随机数uuid也加入
                    jo.put("uuid", UUID.randomUUID().toString());
                }
                key = jo.toString();
                // Sources are tried in this order: first non-empty caller data in iydpay-data,
                // then the cache when useCache is set or the request's cache field is "true".
                // Otherwise paymentListJson stays null and the network is used.
                if (usersettings != null && !usersettings.equals("")) {//外部传来了数据
                    setData(usersettings);
                } else if (useCache || (null != usercache && usercache.equals("true"))) {
                    log("iydpaycore 使用缓存 key = " + key);
                    oldCache = cacheStore.getCache(key);
                    log("iydpaycore cachedata = " + oldCache);
                    if (oldCache != null) {
                        String expires = (String) oldCache.get("expires");
                        log("expires:" + expires);
                        long time = parseExpiresDate(expires);

                        // 如果外部设置了更新缓存，则只要本地有缓存数据就使用缓存
                        // 或者过期时间为真，且当前时间是还未过过期时间时
                        if (useCache || (time != 0 && time > System.currentTimeMillis())) {
                            String list = (String) oldCache.get("data");
                            log("iydpaycore 缓存充值列表list = " + list);
                            setData(list);
                            log("iydpaycore 缓存充值列表list = " + list);
                        }
                    }
                    // 设置过立即更新缓存之后，清除这一标志
                    if (useCache) {
                        useCache = false;
                    }
                }
            } catch (JSONException e) {
                // Malformed request JSON ends the call with null.
                e.printStackTrace();
                break;
            }
            JSONObject jres = null;
            // A null list here means that neither caller data nor a fresh cache entry was taken.
            if (paymentListJson == null) {
                Map cacheMap = null;
                // 如果有缓存，就要在http协议中使用If-None-Match和If-Modified-Since字段
                if (oldCache != null) {
                    // With an old entry present, its etag and lastmodified go out as If-None-Match
                    // and If-Modified-Since, so the server can answer 304.
                    Map<String, String> headers = new HashMap<String, String>();
                    String etag = (String) oldCache.get("etag");
                    String lastmodified = (String) oldCache.get("lastmodified");
                    if (etag != null) {
                        headers.put("If-None-Match", etag);
                    }
                    if (lastmodified != null) {
                        headers.put("If-Modified-Since", lastmodified);
                    }
                    cacheMap = fetchPaymentMethods(key, headers);
                } else {
                    cacheMap = fetchPaymentMethods(key, null);
                }
                if (cacheMap != null) {
                    String modDate = (String) cacheMap.get("Last-Modified");
                    String modETag = (String) cacheMap.get("ETag");
                    String expires = (String) cacheMap.get("Expires");
                    int status = (Integer) cacheMap.get("code");
                    // On 200 the new list is kept. It is saved with its validators and expiry only
                    // if it builds into a product list.
                    if (status == HttpStatus.SC_OK) {
                        String list = (String) cacheMap.get("data");
                        setData(list); // 得到数据
                        jres = buildProductList(list);
                        log("iydpaycore 充值列表list:" + list);
                        if (jres != null) {/* 合法的 */
                            // 加入缓存的状态码
                            cacheStore.saveWithHeaders(key, list, modETag, expires, modDate);
                        }
                    } else if (status == HttpStatus.SC_NOT_MODIFIED && oldCache != null) {
                        //缓存版本
                        log("http:304");
                        // On 304 with an old entry, the cached list is reused and only its expiry
                        // is refreshed. Every other outcome leaves jres null, and the call returns
                        // null.
                        String list = (String) oldCache.get("data");
                        jres = buildProductList(list);
                        if (jres != null) {
                            cacheStore.updateExpires(key, expires);
                        }
                        setData(list);
                    }
                }
            } else {
                // The list came from caller data or from a fresh cache entry. It is written to
                // cacheStore only when the request carried an iydpay-data field.
                jres = buildProductList(paymentListJson);
                if (jres != null && usersettings != null) { // 在设置模式才需要缓存
                    cacheStore.put(key, paymentListJson);
                }
            }
            if (jres == null)
                break; // 出现错误

            JSONObject out = new JSONObject();
            try {
                // The output pairs the trimmed list under "data" with the request key under "key";
                // a JSONException here leaves the result null.
                out.put("data", jres);
                out.put("key", key);
                result = out.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } while (false);
        return result;
    }

    public String verifyReceipt(String param) {
        String result = null;
        String message = "";
        String tip1 = null;
        String tip2 = null;

        try {
            // param holds "receipt", a JSON string with receipt_data and type, and an optional
            // verify_nums that defaults to "0". A missing field, a parse failure or a network
            // failure returns null.
            JSONObject jres = new JSONObject(param);
            String receipt = jres.getString("receipt");
            String numString = jres.optString("verify_nums", "0");
            JSONObject receipt_detail = new JSONObject(receipt);
            String receipt_data = receipt_detail.getString("receipt_data");
            String type = receipt_detail.getString("type");

            // 联网处理
            List params = new ArrayList();

            params.add(new BasicNameValuePair("method", "billing.verifyReceipt"));
            params.add(new BasicNameValuePair("type", type));
            params.add(new BasicNameValuePair("receipt_data", receipt_data));
            params.add(new BasicNameValuePair("verify_nums", numString));

            // Only the receipt fields are sent; buildCommonParams is not used, so no user or
            // device fields go with this request.
            String jsonString = requester.httpPost("https://billing.example/billing/services", params);
            JSONObject result_json = new JSONObject(jsonString);
            int result_status = result_json.getInt("status");
            // The server status is mapped to the caller's status. 0 becomes 1, with text from
            // messages[0]. 200 becomes 0 and 204 becomes 2, both with text from errors[0]. 500
            // becomes -1 with an empty message, and anything else becomes 500. Example: server
            // status 204 gives output status 2.
            switch (result_status) {
                case 0:
                    result_status = 1;
                    message = result_json.getJSONArray("messages").getJSONObject(0).getString("message");
                    tip1 = result_json.getJSONArray("messages").getJSONObject(0).optString("tip1", null);
                    tip2 = result_json.getJSONArray("messages").getJSONObject(0).optString("tip2", null);
                    Logger2.debug("[ iydpay ] result_message:" + message + " ,result_tip1:" + tip1 + "result_tip2" + tip2);
                    log("[ iydpay ] result_message:" + message + " ,result_tip1:" + tip1 + "result_tip2" + tip2);
                    break;
                case 200:
                    result_status = 0;
                    message = result_json.getJSONArray("errors").getJSONObject(0).getString("message");
                    tip1 = result_json.getJSONArray("errors").getJSONObject(0).optString("tip1", null);
                    tip2 = result_json.getJSONArray("errors").getJSONObject(0).optString("tip2", null);
                    log("[ iydpay ] result_message:" + message + " ,result_tip1:" + tip1 + "result_tip2" + tip2);
                    break;
                case 204:
                    result_status = 2;
                    message = result_json.getJSONArray("errors").getJSONObject(0).getString("message");
                    tip1 = result_json.getJSONArray("errors").getJSONObject(0).optString("tip1", null);
                    tip2 = result_json.getJSONArray("errors").getJSONObject(0).optString("tip2", null);
                    log("[ iydpay ] result_message:" + message + " ,result_tip1:" + tip1 + "result_tip2" + tip2);
                    break;
                case 500:
                    result_status = -1;
                    break;
                default:
                    result_status = 500;
                    break;
            }

            // The original receipt string is echoed back; tip1 and tip2 appear only when the
            // server sent them.
            JSONObject out = new JSONObject();
            out.put("message", message);
            if (tip1 != null) {
                out.put("tip1", tip1);
            }
            if (tip2 != null) {
                out.put("tip2", tip2);
            }
            out.put("receipt", receipt);
            out.put("status", result_status);

            log("[ iydpay ] result_message:" + message + " ,result_tip1:" + tip1 + "result_tip2" + tip2);
            result = out.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public int getErrorCode() {
        int errorCode = 0;
        // Digits are combined from the highest type down, so type 0 becomes the ones digit.
        // Example: codes [3, 2, 0, 1] give 1, then 10, 102 and finally 1023. errorCodes must
        // already exist, created by resetErrorCodes or recordError.
        for (int i = errorCodes.size() - 1; i >= 0; --i) {
            errorCode = errorCode * 10 + (Integer) errorCodes.get(i);
        }
        return errorCode;
    }

    public int getSendDelay() {
        return sendDelay;
    }

    public void resetErrorCodes() {
        errorCodes = new Vector();
        // Type 3 is set to 1 as a leading marker. With no other errors, getErrorCode gives 1000,
        // and an extractChannel failure with code 3 then gives 1003.
        recordError(3, 1);
    }

    public String getPaymentListJson() {
        return paymentListJson;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getSmsNotifyUrl() {
        // Without a serverUrl from the list, the fixed billing address is used. Otherwise
        // method=billing.smsNotify is appended, with "&" when the url already has a query and "?"
        // when it has none.
        return (serverUrl == null || serverUrl.equals("")) ? "https://billing.example/billing/services?method=billing.smsNotify"
                : serverUrl + (serverUrl.contains("?") ? "&" : "?") + "method=billing.smsNotify";
    }

    List buildCommonParams(List params) {
        // Returns null when UserManager cannot make sure the user is registered, and callers then
        // send nothing. Otherwise fields are appended to the given list, or to a new list when it
        // is null.
        UserManager userManager = UserManager.getInstance(mContext);
        if (!userManager.ensureRegistered())
            return null;

        String operator = null;// 运营商
        String phoneNum = null;
        DeviceInfo device = new DeviceInfo(mContext);
        try {
            // Telephony failures are logged and leave operator and phone number null; a missing
            // line number is sent as an empty string.
            TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            operator = manager.getNetworkOperator();
            phoneNum = manager.getLine1Number();
            if (phoneNum == null)
                phoneNum = "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        String imsi = null;
        String serialnumber = null;
        String sys_imsi = null;
        String sys_sn = null;
        String imsi_1 = null;
        String sn_1 = null;
        String imsi_2 = null;
        String sn_2 = null;
        // All device id reads share one try, so an exception in an earlier read leaves the later
        // ids null, and addOptionalParam sends those as empty strings.
        try {
            sys_imsi = device.getIMSI();
            sys_sn = device.getSysSerialNumber();
            imsi = device.getSubscriberId();
            serialnumber = device.getSimSerialNumber();
            imsi_1 = device.getSubscriberId(0);
            sn_1 = device.getSimSerial(0);
            imsi_2 = device.getSubscriberId(1);
            sn_2 = device.getSimSerial(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (params == null) {
                params = new ArrayList();
            }
            params.add(new BasicNameValuePair("merchant_id", userManager.getMerchantId()));
            params.add(new BasicNameValuePair("user_id", userManager.getUserId()));
            // The same user id goes out under both user_id and user.
            params.add(new BasicNameValuePair("user", userManager.getUserId()));
            params.add(new BasicNameValuePair("channel_type", userManager.getChannelType()));
            params.add(new BasicNameValuePair("channel_id", userManager.getChannelId()));
            addOptionalParam(params, "imsi", imsi);
            addOptionalParam(params, "serialnumber", serialnumber);
            addOptionalParam(params, "sys_imsi", sys_imsi);
            addOptionalParam(params, "sys_sn", sys_sn);
            addOptionalParam(params, "imsi_1", imsi_1);
            addOptionalParam(params, "sn_1", sn_1);
            addOptionalParam(params, "imsi_2", imsi_2);
            addOptionalParam(params, "sn_2", sn_2);
            addOptionalParam(params, "apn", getApn());
            addOptionalParam(params, "operator", operator);
            params.add(new BasicNameValuePair("model", android.os.Build.MODEL));
            params.add(new BasicNameValuePair("os", "android"));
            params.add(new BasicNameValuePair("os_version", android.os.Build.VERSION.SDK));
            params.add(new BasicNameValuePair("clientVersion", DeviceInfo.getVersionName(mContext)));
            params.add(new BasicNameValuePair("brand", android.os.Build.MANUFACTURER));
            params.add(new BasicNameValuePair("model_name", android.os.Build.PRODUCT));
            params.add(new BasicNameValuePair("imei", device.getImei()));
            params.add(new BasicNameValuePair("phonenumber", phoneNum));
            params.add(new BasicNameValuePair("upgrade_version", "1.9"));
            params.add(new BasicNameValuePair("presets", "true"));
            params.add(new BasicNameValuePair("appid", userManager.getAppId()));
        } catch (Exception e2) {
            // An exception while filling in fields keeps the fields already added, and the list is
            // still returned.
            e2.printStackTrace();
        }
        return params;
    }

    public void setData(String data) {
        // Null only clears the list and keeps serverUrl and sendDelay. For a list, a missing "url"
        // gives an empty serverUrl, and bad JSON keeps the string while leaving serverUrl and
        // sendDelay unchanged.
        paymentListJson = data;
        if (paymentListJson != null) {
            try {
                JSONObject jres = new JSONObject(paymentListJson);
                serverUrl = jres.optString("url");
                sendDelay = jres.optInt("sendDelay", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void recordError(int type, int code) {
        // Pads errorCodes with zeros up to the type index and then overwrites that slot, so the
        // latest code for a type wins. Example: recordError(1, 4) on a null list gives [0, 4, 0,
        // 1], after resetErrorCodes adds its marker.
        if (errorCodes == null) {
            resetErrorCodes();
        }
        while (errorCodes.size() <= type) {
            errorCodes.add(new Integer(0));
        }
        errorCodes.set(type, new Integer(code));
    }
}
