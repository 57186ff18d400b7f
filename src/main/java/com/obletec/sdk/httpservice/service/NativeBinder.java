/*
 * Binder returned by MainService.onBind. It passes each NativeService request, with its callback,
 * to the shared HttpMessageQueue instance.
 */
package com.obletec.sdk.httpservice.service;

import android.os.Binder;

import com.obletec.sdk.httpservice.aidl.ICallBack;
import com.obletec.sdk.httpservice.aidl.NativeService;
import com.obletec.sdk.httpservice.http.HttpMessageQueue;
import com.obletec.sdk.presenter.nativerequest.NativeRequest;

class NativeBinder extends Binder implements NativeService {
    final MainService mService;

    NativeBinder(MainService service) {
        mService = service;
    }

    @Override
    public void sendRequest(NativeRequest request, ICallBack callBack) {
        // The request and callback go to the queue together, so the callback stays paired with its
        // request.
        HttpMessageQueue.Instance().addMsgToQueue(request, callBack);
    }
}
