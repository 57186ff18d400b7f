/*
 * Serializable reply holder for a book or order listing. It has result codes, user status and help
 * texts, and two OrderInfo arrays.
 */
package cn.velvinor.service.client;

import java.io.Serializable;

public class DownloadInfo  implements Serializable {
	public int code; //返回码
	public int total; //书籍总数						
	/**
	 * books and orders are both OrderInfo arrays but separate fields; setting one leaves the other
	 * null.
	 */
	public OrderInfo[] books;  //图书列表				
	public int monthStatus;  //用户状态
	public int pageType;  //页面类型
	public String pageTag;  //页面标签
	public String sessionId;//用户id标签									
	public String pageMsg;  //页面提示
	public String qualifier;
	public int tag;
		
	public int resultCode;
	public String resultMsg;
	public String resultExtra;
	public String resultData;
	public String activeHelp;
	public int activeStatus;
	public String cmdKey;
	public int flag;
	public String message;
	public String monthHelp;
	public OrderInfo[] orders;
	public String pop;
	public String remain;
	public int sendDelay;
	public String vipHelp;
}
