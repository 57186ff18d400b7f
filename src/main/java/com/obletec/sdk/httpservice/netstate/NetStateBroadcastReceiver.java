/*
 * Receives connectivity-change broadcasts for NetState. It refreshes the shared state and relays
 * the change to each registered Handler as a Message with that handler's code, attaching the
 * active NetworkInfo only while it is connected.
 */
package com.obletec.sdk.httpservice.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.util.NLog;

import java.util.Iterator;
import java.util.Set;

/**
 * 专门用来监听手机网络的广播
 */
class NetStateBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Works only while NetState is listening, because it reads NetState.mContext and
        // mHandlers, which stopListening nulls.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && NetState.mListening) {

            ConnectivityManager connectivityManager = (ConnectivityManager) NetState.mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // This NetworkInfo is read separately from updateNetState's and is used only as the
            // message payload.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();// 获取活动网络连接信息
            NetState.updateNetState(); // 刷新状态
            // The reason extra may be absent, in which case getReason returns null.
            NetState.mReason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON); // 获取网络连接情况
            Set keys = NetState.mHandlers.keySet();// handler
            Iterator it = keys.iterator();
            while (it.hasNext()) { // 遍历notify所有handler
                Handler target = (Handler) it.next();
                Message m = Message.obtain(target, ((Integer) NetState.mHandlers.get(target)).intValue());
                // m.obj stays null unless the network is connected, so a handler can treat a null
                // obj as disconnected.
                if ((networkInfo != null) && (networkInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    m.obj = networkInfo;
                }
                target.sendMessage(m);// 逐个通知
            }
        } else {
            NLog.w("NetState", "onReceived() called with " + NetState.mState.toString() + " and " + intent);

        }
    }

}
