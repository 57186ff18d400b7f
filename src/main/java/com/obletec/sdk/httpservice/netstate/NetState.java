/*
 * Keeps a process-wide record of whether the device is connected and which CM_ProxyType the active
 * network falls into, held entirely in static fields shared with NetStateBroadcastReceiver.
 * startListening must run first: it stores the context, creates the handler map, obtains the
 * ConnectivityManager, computes an initial state and registers the receiver. After that, each
 * connectivity broadcast makes the receiver call updateNetState and then post a message to every
 * registered Handler. stopListening unregisters the receiver and clears the context, handlers and
 * reason, while mState and mProxyType keep their last values.
 */
package com.obletec.sdk.httpservice.netstate;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.obletec.sdk.httpservice.http.HttpUtils;
import com.obletec.sdk.util.NLog;

import java.util.HashMap;

public class NetState {

    public enum State {
        /**
         * 未知
         */
        UNKNOWN,
        /**
         * 已连接
         */
        CONNECTED,
        /**
         * 未连接
         */
        NOT_CONNECTED
    }

    private static final String TAG = "NetState";

    /**
     * Set by startListening and nulled by stopListening; updateNetState and the receiver both read
     * it, so they need listening to be active.
     */
    static Context mContext;

    /**
     * Guards startListening and stopListening so the receiver is registered at most once and
     * unregistered only when registered.
     */
    static boolean mListening = false;

    private static NetStateBroadcastReceiver mReceiver;

    /**
     * Filled by the receiver from the broadcast's reason extra, so it stays null until the first
     * broadcast arrives and again after stopListening.
     */
    static String mReason;

    static State mState;

    /**
     * Raw map from each registered Handler to the integer message code it wants. It is null
     * outside listening, so registerHandler and unregisterHandler then do nothing.
     */
    static HashMap mHandlers;

    private static CM_ProxyType mProxyType;

    private static NetworkInfo mNetworkInfo;
    private static ConnectivityManager connManager;

    /**
     * Reads the proxy column of the last row of the preferred-APN provider. It returns null when
     * the query yields no cursor or when anything throws, for example an empty cursor or a denied
     * query.
     */
    private static String checkCtMobileAPNtype() {
        ContentResolver cr;
        Cursor cursor;

        String proxy = null;
        try {
            cr = mContext.getContentResolver();
            cursor = cr.query(Uri.parse("content://telephony/carriers/preferapn"), null, null, null, null);
            if (cursor != null) {
                cursor.moveToLast();

                proxy = cursor.getString(cursor.getColumnIndex("proxy"));
                NLog.e("PROXY IP", "IP = " + proxy);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return proxy;
    }

    /**
     * 上线地址
     *
     * @return
     */
    public static String getHttpHost() {
        // Returns the same fixed host string whatever the current network state is.
        return "10.0.0.172";
    }

    public static CM_ProxyType getProxyType() {
        return mProxyType;
    }

    public static String getReason() {
        return mReason;
    }

    /**
     * A null context gives false, and a missing setting falls back to the default 0, which also
     * reads as off.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return context == null ? false : Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * The result is true only if the last updateNetState saw a connected network. Before
     * startListening mState is null, so the result is false.
     */
    public static boolean isNetWorkConnected() {
        if (mState == State.CONNECTED) {
            NLog.e(TAG, "isNetWorkConnected: true");
        } else {
            NLog.e(TAG, "isNetWorkConnected: false");
        }
        return mState == State.CONNECTED ? true : false;
    }

    /**
     * Because the map is keyed by handler, registering the same handler again replaces its message
     * code instead of adding a second entry.
     */
    public static void registerHandler(Handler handler, int message) {
        if (mHandlers != null) {
            mHandlers.put(handler, message);
        }
    }

    /**
     * The order matters: connManager must be assigned before updateNetState dereferences it, and
     * the handler map must exist before the receiver is registered, because a broadcast can arrive
     * as soon as registration returns.
     */
    public static synchronized void startListening(Context context) {
        if (!mListening) {
            mContext = context;
            mReceiver = new NetStateBroadcastReceiver();
            mHandlers = new HashMap();
            connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            updateNetState();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mReceiver, filter);
            mListening = true;
        }
    }

    /**
     * connManager and mState are left as they are, so isNetWorkConnected and getProxyType keep
     * returning the last observed values after stopping.
     */
    public static synchronized void stopListening() {
        if (mListening) {
            mContext.unregisterReceiver(mReceiver);
            mContext = null;
            mNetworkInfo = null;
            mReason = null;
            mListening = false;
            mReceiver = null;
            mHandlers = null;
        }
    }

    public static void unregisterHandler(Handler target) {
        if (mHandlers != null) {
            mHandlers.remove(target);
        }
    }

    /**
     * 刷新当前状态
     */
    static void updateNetState() {
        // Depends on connManager and mContext from startListening. A null or unconnected network
        // sets NOT_CONNECTED and UNKNOWN together.
        mNetworkInfo = connManager.getActiveNetworkInfo();// 获取当前网络
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            mState = State.CONNECTED;
            switch (mNetworkInfo.getType()) { // 获取当前网络类型(mobile or Wifi)
                case ConnectivityManager.TYPE_WIFI:
                    mProxyType = CM_ProxyType.WIFI; // WIFI
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // For mobile networks the proxy type depends on three inputs: the SIM type,
                    // the APN name from getExtraInfo, and the preferred APN's proxy string.
                    int SimCardType = PhoneState.getSIMCardType(mContext);
                    String extraInfo = mNetworkInfo.getExtraInfo();// 获取名称（apn）
                    String ctMobileType = checkCtMobileAPNtype();

                    switch (SimCardType) {
                        case PhoneState.SIM_CARD_CTMOBILE:
                            if ("ctnet".equals(extraInfo)) {
                                mProxyType = CM_ProxyType.MOBILE_NET;
                            } else if ("ctwap".equals(extraInfo)) {
                                mProxyType = CM_ProxyType.MOBILE_WAP;
                                // Besides choosing the type, this branch pushes a gateway address
                                // into HttpUtils in two of its three paths.
                                HttpUtils.setmWapGatewayIP("10.0.0.200");
                            } else {
                                if (!"10.0.0.200".equals(ctMobileType)) {
                                    mProxyType = CM_ProxyType.MOBILE_NET;
                                    HttpUtils.setmWapGatewayIP("10.0.0.200");
                                } else {
                                    mProxyType = CM_ProxyType.MOBILE_WAP;
                                }
                            }
                            break;
                        case PhoneState.SIM_CARD_UNICOM:
                            if ("3gnet".equals(extraInfo)) {
                                mProxyType = CM_ProxyType.MOBILE_NET;
                            } else if ("3gwap".equals(extraInfo)) {
                                mProxyType = CM_ProxyType.MOBILE_WAP;
                            } else {
                                if (!"10.0.0.172".equals(ctMobileType)) {
                                    mProxyType = CM_ProxyType.MOBILE_NET;
                                } else {
                                    mProxyType = CM_ProxyType.MOBILE_WAP;
                                }
                            }
                            break;
                        case PhoneState.SIM_CARD_MOBILE:
                            if ("cmnet".equals(extraInfo)) {
                                mProxyType = CM_ProxyType.MOBILE_NET;
                            } else if ("cmwap".equals(extraInfo)) {
                                mProxyType = CM_ProxyType.MOBILE_WAP;
                            } else {
                                if (!"10.0.0.172".equals(ctMobileType)) {
                                    mProxyType = CM_ProxyType.MOBILE_NET;
                                } else {
                                    mProxyType = CM_ProxyType.MOBILE_WAP;
                                }
                            }
                            break;
                        case PhoneState.SIM_CARD_UNKOWN:
                            mProxyType = CM_ProxyType.OTHER_NETWORKS;
                            break;
                        // An unmatched SIM type leaves mProxyType at whatever the previous update
                        // set.
                        default:
                            break;
                    }
                    break;
                default:
                    // Any connected network that is neither wifi nor mobile is still CONNECTED,
                    // but its proxy type is UNKNOWN.
                    mProxyType = CM_ProxyType.UNKNOWN;
                    break;
            }
        } else {
            mState = State.NOT_CONNECTED;
            mProxyType = CM_ProxyType.UNKNOWN;
        }
    }

}
