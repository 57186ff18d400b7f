package com.obletec.sdk.httpservice.http;

import android.content.Context;

import com.obletec.sdk.presenter.nativerequest.NativeRequest;

/**
 * HTTP 公共工具：服务上下文、WAP 网关地址、缓存文件命名
 */
public class HttpUtils {

    private static Context mContext;

    /** CMWAP 接入时的网关地址，null 表示直连 */
    private static String mWapGatewayIP;

    private HttpUtils() {
    }

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static String getmWapGatewayIP() {
        return mWapGatewayIP;
    }

    public static void setmWapGatewayIP(String wapGatewayIP) {
        mWapGatewayIP = wapGatewayIP;
    }

    /**
     * 以字符串的 hashCode 作为缓存文件名，null 时为 "0"
     */
    public static String getHashCodeStr(String str) {
        // Different strings can share a name, e.g. "Aa" and "BB" both give "2112"; negative hashes
        // give names like "-5".
        return String.valueOf(str == null ? 0 : str.hashCode());
    }

    /**
     * 取地址最后一段作为文件名（去掉查询串）；给了后缀且文件名没有扩展名时加上后缀
     */
    public static String getImageName(String url, String suffix) {
        // url must not be null.
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.length() == 0) {
            // A URL ending in '/' has no last segment, so the hash of the full URL names the file.
            name = getHashCodeStr(url);
        }
        if (suffix != null && name.indexOf('.') < 0) {
            name = name + suffix;
        }
        return name;
    }

    /**
     * 请求类所在的包，远程请求按接口名在此包下找类
     */
    public static String getNativeRequestPackageName() {
        // Follows NativeRequest's package, so moving the request classes moves the lookup with
        // them.
        return NativeRequest.class.getPackage().getName();
    }
}
