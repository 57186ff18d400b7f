/*
 * Caches payment responses in a content-provider table, keyed by request parameters combined with
 * the device's subscriber id and channel id. Every public read or write first passes the caller's
 * key through buildKey, so the same parameters on the same device and channel reach the same row.
 * put and saveWithHeaders update the row when hasKey finds the key and insert one otherwise.
 * updateExpires changes only the expires column of an existing row, and getCache returns the
 * stored value and header fields as a map. getPaymentUri supplies the provider URI, deriving it
 * from the package name when the provider has not set it.
 */
package cn.velvinor.provider.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.provider.iydpay.IydPayProvider;
import cn.velvinor.service.iydsys.DeviceInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 *
 * 粗略实现
 * 传递过来的key需要保证参数序列化后是一致的
 *
 */
public class PaymentCache{

    /**
     * Holds the application context rather than the caller's context, so the long-lived singleton
     * keeps no reference to the caller's context.
     */
    private Context mContext;
    private static PaymentCache instance;

    private Cursor queryRows(String[] projection, String where,
                             String[] whereArgs, String sortOrder) {
        return mContext.getContentResolver().query(getPaymentUri(), projection,
                where, whereArgs, sortOrder);
    }

    private Uri insertRow(ContentValues values) {
        return mContext.getContentResolver().insert(getPaymentUri(), values);
    }

    private PaymentCache(Context context){
        mContext = context.getApplicationContext();
    }

    /**
     * Only the context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static PaymentCache getInstance(Context context){
        if( instance == null){
            instance = new PaymentCache(context);
        }
        return instance;
    }

    /**
     * True when at least one row has this exact key; the cursor is closed on both paths.
     */
    private boolean hasKey(String key) {
        boolean ret = false;
        Cursor cursor = queryRows(new String[] { "value" }, "key=?",
                new String[] { key }, null);
        if (cursor != null && cursor.moveToFirst()) {
            ret = true;
            cursor.close();
        }else {
            if(cursor != null)
                cursor.close();
        }
        return ret;
    }

    /**
     * Example: params {"b":"2","a":"1"} become a=1&b=2&IMSI=<subscriber id>&channelid=<channel
     * id>; a null params string is joined as the text null.
     */
    private String buildKey(String params){
        return sortParams(params)+"&IMSI="+DeviceInfo.getTelephonyManager(mContext).getSubscriberId()+"&channelid="+DeviceInfo.getChannelId(mContext);
    }

    /**
     * Puts the JSON object's entries into a TreeMap so they come out in sorted key order whatever
     * the input order, then joins them as key=value pairs separated by &. Input that is not a JSON
     * object, or any parse failure, returns params unchanged.
     */
    private String sortParams(String params) {
        String result = params;
        if (params != null) {
            try {
                JSONObject rps = new JSONObject(params);
                Iterator it = rps.keys();
                Map map = new TreeMap();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    String value = rps.getString(key);
                    map.put(key, value);
                }
                if (map != null) {
                    String joined = "";
                    Iterator it2 = map.entrySet().iterator();
                    while (it2.hasNext()) {
                        Map.Entry e = (Map.Entry) it2.next();
                        String key = (String) e.getKey();
                        String val = (String) e.getValue();
                        // Each pair is followed by &; the last one is cut off below.
                        joined += key + "=" + val + "&";
                    }
                    // an empty object keeps the original params
                    if (!joined.equals(""))
                        result = joined.substring(0, joined.length() - 1);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    private int updateRows(ContentValues values, String where, String[] whereArgs){
        return mContext.getContentResolver().update(getPaymentUri(), values, where, whereArgs);
    }

    /**
     * createTime is set on both paths; an update leaves any stored etag, expires and lastmodified
     * as they were.
     */
    public void put(String key, String value){
        key = buildKey(key);
        if (hasKey(key)) {
            ContentValues values = new ContentValues();
            values.put("value", value);
            values.put("createTime", System.currentTimeMillis());
            updateRows(values, "key=?", new String[] { key });
        }else{
           ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            values.put("createTime", System.currentTimeMillis());
            insertRow(values);
        }
    }

    /**
     * Only updates an existing row; when no row has the key, nothing is written.
     */
    public void updateExpires(String key, String expires){
        key = buildKey(key);
        ContentValues values = new ContentValues();
        values.put("expires", expires);
        updateRows(values, "key=?", new String[] { key });
    }

    /**
     * Returns null when no row matches the key; otherwise the map holds the entries data, expires,
     * etag and lastmodified.
     */
    public Map getCache(String key){
        Map map = null;
        key = buildKey(key);
        Cursor cursor = queryRows(new String[] { "value", "expires", "etag", "lastmodified" }, "key=?", new String[] { key }, null);
        if (cursor.moveToFirst()) {
            // The value is read as a blob and turned into a String with the platform default
            // charset.
            byte[] data = cursor.getBlob(cursor.getColumnIndex("value"));
            String value = new String(data);
            String expires = cursor.getString(cursor.getColumnIndex("expires"));
            String etag = cursor.getString(cursor.getColumnIndex("etag"));
            String lastMofdified = cursor.getString(cursor.getColumnIndex("lastmodified"));
            map = new HashMap();
            map.put("data", value);
            map.put("expires", expires);
            map.put("etag", etag);
            map.put("lastmodified", lastMofdified);

        }
        cursor.close();
        return map;
    }
    /**
     * Same update-or-insert as put, but also writes etag, expires and lastmodified on both paths,
     * replacing any earlier values.
     */
    public void saveWithHeaders(String key, String value, String etag, String expires, String lastModified) {
        key = buildKey(key);
        if(hasKey(key)){
            ContentValues values = new ContentValues();
            values.put("value", value);
            values.put("createTime", System.currentTimeMillis());
            values.put("etag", etag);
            values.put("expires", expires);
            values.put("lastmodified", lastModified);
            updateRows(values, "key=?", new String[] { key });
        }else{
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            values.put("createTime", System.currentTimeMillis());
            values.put("etag", etag);
            values.put("expires", expires);
            values.put("lastmodified", lastModified);
            insertRow(values);
        }
    }

    public Uri getPaymentUri(){
        Uri resultUri = IydPayProvider.PAYMENT_URI;
        // The provider URIs are filled in lazily from the package name while PAYMENT_URI is unset
        // (the provider not created yet); later calls reuse PAYMENT_URI as already set.
        if (resultUri == null) {
            String packageName = mContext.getPackageName();
            // AUTHORITY is set first because CONTENT_URI is built from it, and PAYMENT_URI is
            // built from CONTENT_URI.
            IydPayProvider.AUTHORITY = packageName + ".iydpay";
            IydPayProvider.CONTENT_URI = Uri.parse("content://"
                    + IydPayProvider.AUTHORITY);
            IydPayProvider.PAYMENT_URI = Uri.withAppendedPath(
                    IydPayProvider.CONTENT_URI, "payment");
            resultUri = IydPayProvider.PAYMENT_URI;
        }
        return resultUri;
    }
}
