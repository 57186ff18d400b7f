package com.obletec.sdk.httpservice.aidl;

import com.obletec.sdk.presenter.nativerequest.NativeRequest;

/**
 * 本地服务接口，由 MainService 的 binder 实现
 */
public interface NativeService {
	void sendRequest(NativeRequest request, ICallBack callBack);
}
