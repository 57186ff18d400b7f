/*
 * Serializable holder for one order or book entry in a listing: cover, title, author, chapter
 * range, price, size and URLs.
 */
package cn.velvinor.service.client;

import java.io.Serializable;

public class OrderInfo  implements Serializable {
	public String cover;
	public String bookname;
	public String extraData;
	public String[] tagList;
	public int age;
	public String authorName;
	public String shortDesc;
	public String lastChapter;
	public String lastChapterId;
	public int status;
	public int freeChapters;
	public String fromChapter;
	public String orderId;
	public String packType;
	public String point;
	public String pointStr;
	public int size;
	public String toChapter;
	public String[] urls;
}
