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
}
