package com.obletec.sdk.httpservice.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 远程接口
 */
public interface RemoteService extends IInterface
{
	/**
	 * 发送后台请求
	 * 
	 * @param request
	 * @param callback
	 * @throws RemoteException
	 *             远程接口异常
	 */
	public void sendRequest(RemoteRequest request, IRemoteCallBack callback) throws RemoteException;

	/**
	 * 检查是否登录过
	 * 
	 * @return true:登录过，false:未登录
	 */
	public boolean checkIsCurrentUserRegisterred() throws RemoteException;

	/**
	 * 获取缓存
	 * 
	 * @param urlString
	 * @param userToken
	 * @return
	 */
	public String getCachedResponseFromServer(String urlString, String userToken)
			throws RemoteException;

	/**
	 * 自动登录
	 * 
	 * @param callback
	 * @return true:登录成功；false:登录失败
	 */
	public boolean autoLogin(IRemoteLoginCallBack callback) throws RemoteException;
}
