package com.obletec.sdk.httpservice.http.iinterface;

import java.io.InputStream;
import java.util.Map;

/**
 * HTTP请求接口，当前使用第三方http开源库作为http底层实现，
 * 有任何需要更换第三方实现的情况，实现下面的接口完成
 * 新HTTP库对于上层的适配
 */

public interface ICM_HttpConnectOperation {

	/**
	 * HTTP Response Code
	 */
	public enum CM_HttpResponseCode {
		/**
		 * 200
		 */
		HTTP_OK;
	}
	
	/**
	 * Request Type
	 */
	public enum CM_HttpRequestType {
		/**
		 * HTTP GET REQUEST
		 */
		HTTP_GET,
		/**
		 * HTTP POST REQUEST
		 */
		HTTP_POST;
	}
	
	/**
	 * Post Entity Type
	 */
	public enum CM_PostEntityType {
		/**
		 * APPLICATION_XML
		 */
		APPLICATION_XML,
		/**
		 * APPLICATION_JSON
		 */
		APPLICATION_JSON;
	}
	
	/**
	 * 添加HTTP Headers
	 * @param headers
	 */
	public void addHeaders(Map headers);
	
	/**
	 * 设置HTTP HOST
	 * @param hostName
	 * 			    HTTP 地址
	 */
	public void setHttpHost(String hostName, int port);
	
	/**
	 * 设置HTTP BODY
	 * @param entityType
	 *             Entity Type
	 * @param entity
	 *             Entity Object
	 */
	public void addHttpEntity(CM_PostEntityType entityType, Object entity);
	
	/**
	 * Get Entity Type Name
	 * @return
	 * 		   EntityType的名字
	 */
	public String getEntityType();
	
	/**
	 * 获得HTTP Response Code
	 */
	public CM_HttpResponseCode getResponseCode();
	
	/**
	 * 获得HTTP Response Code
	 * @return
	 *        -1：当前没有响应，或者当前HttpResponse为空。
	 */
	public int getResponseCodeToInt();
	
	/**
	 * 获得Entity Stream
	 * @return
	 * 			成功返回正常的Stream
	 *          否则返回null
	 */
	public InputStream getResponseEntityStream();
	
	/**
	 * 获得HTTP Response头域某个字段的值
	 * @param field
	 *                头域的字段
	 * @return
	 *              当前字段在Http Header中存在返回值，否则返回null
	 */
	public String getResponseHeader(String field);
	
	/**
	 * 根据相应的URL, 和请求类型做相应的连接
	 * @param strRequestURL
	 * 			    HTTP 地址
	 * @param requestType
	 * 					Request Type, GET/POST
	 */
	public boolean executeRequest(String strRequestURL, CM_HttpRequestType requestType, boolean isSync)
			throws java.io.IOException;
	
	/**
	 * 设置连接超时时间
	 * @param timeout
	 * 			     连接的超时间，单位是毫秒
	 */
	public void setConnectTimeout(int timeout);
	
	/**
	 * 设置Socket的超时时间
	 * @param timout
	 *              Socket的超时时间，单位是毫秒
	 */
	public void setSocketTimeout(int timout);
	
	/**
	 * 销毁当前的HttpClient，释放资源
	 * @return
	 * 			true：销毁成功，false：销毁失败
	 */
	public boolean shutdownHttpClient();
	
	/**
	 * 中断HTTP Request
	 * @return
	 * 			true：executeRequest查询状态
	 * 			false：executeRequest发送状态
	 */
	public boolean abortHttpRequest();
	
}
