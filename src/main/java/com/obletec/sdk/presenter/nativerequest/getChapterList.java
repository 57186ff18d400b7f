package com.obletec.sdk.presenter.nativerequest;

/**
 * 接口 getChapterList
 */
public class getChapterList extends NativeRequest {
	/**
	 * Only the class name matters here. Renaming the class changes the endpoint path.
	 */
	private static final long serialVersionUID = 1L;
}
