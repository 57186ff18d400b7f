/*
 * Callback interface for login results; both methods may throw RemoteException because they can be
 * called across processes.
 */
package com.obletec.sdk.httpservice.aidl;

/**
 * 登录回掉接口
 */
public interface IRemoteLoginCallBack extends android.os.IInterface
{
	public void onNeedUpdate(String version, String updateurl, boolean isMust, String updateXMLInfo)
			throws android.os.RemoteException;

	public void onLoginOver(boolean isSuccess, int resultCode)
			throws android.os.RemoteException;
}
