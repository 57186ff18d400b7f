package com.obletec.sdk;

/**
 * SDK 接口名；presenter 以此选择请求类，enum 名即请求名。
 */
public enum Action {
	getContentInfo,
	getChapterInfo,
	getChapterList,
	downloadContent,
	downloadContentAck,
	access_token,
	/**
	 * LOGOUT has no case in ObleTec.invoke, so invoking it sends nothing.
	 */
	LOGOUT
}
