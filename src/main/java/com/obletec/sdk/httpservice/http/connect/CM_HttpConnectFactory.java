package com.obletec.sdk.httpservice.http.connect;

import android.content.Context;

import com.obletec.sdk.httpservice.http.iinterface.ICM_HttpConnectOperation;

/**
 * 生成 HTTP 连接操作对象；目前只有一种实现（Apache HttpClient），type 不区分
 */
public class CM_HttpConnectFactory {

    private CM_HttpConnectFactory() {
    }

    public static ICM_HttpConnectOperation createNetworkConnectOperation(int type, Context context) {
        // type and context are ignored; every call gives a new, independent object.
        return new CM_HttpClientOperation();
    }
}
