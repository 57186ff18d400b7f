package cn.velvinor.service.client;

public class BookGroup {
	public String indexName;
	public String name;
	public String uploadPath;
	public int indexSize;
	
}
