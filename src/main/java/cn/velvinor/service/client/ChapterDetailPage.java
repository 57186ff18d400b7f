/*
 * Plain holder for one page of chapter results, with paging counters and an array of ChapterInfo2.
 */
package cn.velvinor.service.client;

public class ChapterDetailPage {

	public String listId;
	public int totalCount;
	public int pageIndex;
	public int pageSize;
	public ChapterInfo2[] chapters;
	
	
	public String md5; 
	
	public String chargeUnit;
	public int pageNum;
	public int pageSum;
}
