/*
 * Plain chapter-list page holder; it has two ChapterInfo3 arrays, chapters and chapter, which
 * nothing here keeps in sync.
 */
package cn.velvinor.service.client;

public class ChapterList {

	public int totalCount;
	public int pageIndex;
	public ChapterInfo3[] chapters;
	
	
	public String md5; 
	public String listId;
	public ChapterInfo3[] chapter;
	public String chargeUnit;
	public int pageSum;
}
