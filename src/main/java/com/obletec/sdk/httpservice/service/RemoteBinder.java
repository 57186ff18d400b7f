/*
 * Implements the remote service stub that clients call across the binder. sendRequest joins the
 * native-request package name and the request name, loads and instantiates that class
 * reflectively, hands it the request parameters, and stores it with the client's callback in
 * package-visible fields. The login and registration queries both return false. The
 * cached-response lookup opens a file named from the request id and tag.
 */
package com.obletec.sdk.httpservice.service;

import com.obletec.sdk.httpservice.aidl.IRemoteCallBack;
import com.obletec.sdk.httpservice.aidl.IRemoteLoginCallBack;
import com.obletec.sdk.httpservice.aidl.RemoteRequest;
import com.obletec.sdk.httpservice.aidl.RemoteService$Stub;
import com.obletec.sdk.httpservice.http.HttpUtils;
import com.obletec.sdk.httpservice.util.ReaderUtil;
import com.obletec.sdk.presenter.nativerequest.NativeRequest;
import com.obletec.sdk.util.NLog;
import com.obletec.sdk.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

class RemoteBinder extends RemoteService$Stub {
    final MainService mService;

    private RemoteBinder(MainService service) {
        mService = service;
    }

    @Override
	public boolean autoLogin(IRemoteLoginCallBack iRemoteLoginCallBack) {
        boolean ret = false;
        return ret;
    }

    @Override
	public boolean checkIsCurrentUserRegisterred() {
        boolean registMode = false;
        NLog.i("MainService", "MainService registerred=" + registMode);
        return registMode;
    }

    @Override
	public void sendRequest(RemoteRequest request, IRemoteCallBack iRemoteCallBack) {
        // Null or empty names are ignored, leaving any stored request and callback unchanged.
        if (!StringUtil.isNullOrEmpty(request.getReqName())) {
            String packageName = HttpUtils.getNativeRequestPackageName();
            // For example, package "a.b" and name "Foo" load class "a.b.Foo".
            String classFullName = packageName + "." + request.getReqName();
            NativeRequest req = null;
            try {
                // Any failure here, including a missing class, no accessible no-argument
                // constructor, or a class that is not a NativeRequest, is printed and the call
                // returns without storing anything.
                req = (NativeRequest) Class.forName(classFullName).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            req.setRequestParams(request.getReqParam());
            // Each successful call replaces the previous request and callback, so only the latest
            // pair is kept.
            mReq = req;
            remoteCallBack = iRemoteCallBack;
        }
    }

    NativeRequest mReq = null;
    IRemoteCallBack remoteCallBack = null;
    private IRemoteLoginCallBack mLoginCallback = null;

    @Override
	public String getCachedResponseFromServer(String reqId, String tag) {
        String filePathString = ReaderUtil.getCachedFileName(reqId, tag);
        InputStream is = null;
        try {
            is = new FileInputStream(new File(filePathString));
        } catch (FileNotFoundException e) {
            // 缓存文件不存在时忽略
        }
        // Null is returned whether or not the file opened.
        return null;
    }
}
