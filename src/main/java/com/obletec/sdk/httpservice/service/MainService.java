/*
 * Android service that sets up the SDK's HTTP layer and lets clients bind to it. onCreate sets the
 * shared HttpUtils context, loads ReaderPreferences and starts NetState listening. onBind hands
 * out a NativeBinder, and onDestroy stops listening and ends its own process.
 */
package com.obletec.sdk.httpservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.obletec.sdk.httpservice.aidl.NativeService;
import com.obletec.sdk.httpservice.http.HttpUtils;
import com.obletec.sdk.httpservice.netstate.NetState;
import com.obletec.sdk.preferences.ReaderPreferences;
import com.obletec.sdk.util.NLog;

/**
 * 
 * <p>
 * 描述: 主要服务，加载配置并启动网络监听
 * </p>
 * 
 */
public class MainService extends Service {
    private static final String TAG = "MainService";

    @Override
    public IBinder onBind(Intent intent) {
        NLog.i(TAG, "MainService onBind: " + intent.getAction());

        // Only the NativeService action is served; any other action gets null, so that bind
        // receives no binder.
        if (NativeService.class.getName().equals(intent.getAction())) {
            return new NativeBinder(this);
        }

        return null;
    }

    @Override
    public void onCreate() {
        // Runs before the other setup so that later HttpUtils.getContext() callers, such as
        // ReaderUtil.getClientSharedPreferences, find a context.
        HttpUtils.setContext(this);

        NLog.i(TAG, "MainService onCreate");

        NLog.logHeap(this.getClass(), "Enter");

        ReaderPreferences.load(this);

        NetState.startListening(this);

    }

    @Override
    public void onDestroy() {
        NetState.stopListening();
        NLog.i(TAG, "MainService onDestroy");
        // Once listening stops, the process sends itself quit and then kill signals, so it ends
        // along with the service.
        Process.sendSignal(Process.myPid(), Process.SIGNAL_QUIT);
       
        Process.sendSignal(Process.myPid(), Process.SIGNAL_KILL);
        NLog.logHeap(this.getClass(), "after ondestroy");
    }

}
