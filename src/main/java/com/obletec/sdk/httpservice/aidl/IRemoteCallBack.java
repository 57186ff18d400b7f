package com.obletec.sdk.httpservice.aidl;

/**
 * 远程请求回调接口
 */
public interface IRemoteCallBack extends android.os.IInterface
{
}
