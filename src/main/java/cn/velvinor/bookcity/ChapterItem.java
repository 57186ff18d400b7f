/*
 * Row model for one chapter, filled by both adapters; downloadState -2 is unchecked, 0 stored, -1
 * not stored.
 */
package cn.velvinor.bookcity;

class ChapterItem {
	final ChapterListController owner;

	public int index;
	public int itemType;
	public int downloadState;
	public String name;
	public int chapterFee;
	public String chapterId;

	ChapterItem(ChapterListController owner) {
		this.owner = owner;
	}
}
