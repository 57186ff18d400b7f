package com.obletec.sdk.httpservice.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.obletec.sdk.httpservice.aidl.ICallBack;
import com.obletec.sdk.presenter.nativerequest.NativeRequest;

/**
 * 请求队列：所有请求按加入顺序在一个后台线程上逐个发送，由 HttpQueueCallback 处理并回调
 */
public class HttpMessageQueue {

    private static HttpMessageQueue mInstance;

    private final Handler mHandler;

    private HttpMessageQueue() {
        // One thread for the whole queue, so requests never run in parallel and each waits for the
        // one before.
        HandlerThread thread = new HandlerThread("HttpMessageQueue");
        thread.start();
        mHandler = new Handler(thread.getLooper(), new HttpQueueCallback());
    }

    public static synchronized HttpMessageQueue Instance() {
        if (mInstance == null) {
            mInstance = new HttpMessageQueue();
        }
        return mInstance;
    }

    /**
     * HttpQueueCallback 从消息数据的 "reqInfo" 取请求，从 obj 取回调
     */
    public void addMsgToQueue(NativeRequest request, ICallBack callBack) {
        Message msg = mHandler.obtainMessage();
        Bundle data = new Bundle();
        // The key must match the one HttpQueueCallback reads; the request travels in the bundle as
        // Serializable.
        data.putSerializable("reqInfo", request);
        msg.setData(data);
        // The callback goes in obj; the bundle holds only the request.
        msg.obj = callBack;
        mHandler.sendMessage(msg);
    }
}
