/*
 * Plain holder for an order reply: status code and message, order id, price, flags, a recharge URL
 * and a cover image link.
 */
package cn.velvinor.service.client;

public class OrderResult {
	/** 返回错误码 */
	public int statusCode;
	public String statusMsg;
	public String qualifier;
	public int type;
	
	/** wap充值url*/
	public String url;
	/** 图片链接地址*/
	public String cover;
	public int flag;
	public String message;
	public String msg;
	public String orderId;
	public int price;
	public String priceStr;
	public int status;
}
