/*
 * Holds one sort option of a list: its id, title and url.
 */
package cn.velvinor.bookcity;

/**
 * 列表的排序条目类
 * 
 */
public class SortItem {
	public int sortId;
	public String title;
	public String url;
}
