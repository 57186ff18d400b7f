/*
 * Mutable, serializable record of one chapter: its identifiers and name, links to the neighbouring
 * chapters, the enclosing fascicle and volume, page counts, a page list and page text. Instances
 * are ordered only by playOrder through compareTo. The raw Comparable lets untyped collections
 * sort them, but comparing with anything that is not a ChapterInfo throws a ClassCastException.
 */
package com.obletec.sdk.presenter.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChapterInfo implements Serializable, Comparable {
	/**
	 * The serial version is fixed, so adding or removing fields keeps existing streams readable;
	 * fields missing from a stream come back as null or 0.
	 */
	private static final long serialVersionUID = 7574993925658374971L;
	
	private String chapterID;
    private String chapterName;
    /**
     * Kept apart from playOrder; compareTo never reads it.
     */
    private int orderNum;
	private String nextChapterId;
	private String nextChapterName;
	private String previousChapterId;
	private String previousChapterName;
	private String fascicleID;
	private String volumnID;
	private String volumnName;
	/**
	 * The sole sort key used by compareTo.
	 */
	private int playOrder;
	private int totalCount;
	private int totalPage;
	/**
	 * Starts as an empty list, so getPageList returns non-null until setPageList replaces it,
	 * possibly with null.
	 */
	private List pageList = new ArrayList();
	private String pageContent;
	
	private int type;
	
	// A play order of -1 compares equal to anything
	public int compareTo(ChapterInfo o) {
		// Equal orders, or -1 on either side, give 0; otherwise the sign follows the larger order.
		// For example, 3 against 5 gives -1, 5 against 3 gives 1, and 5 against -1 gives 0.
		// Because of the wildcard, 2 and 7 each compare equal to -1, yet 2 still sorts before 7. A
		// null argument throws NullPointerException when o.playOrder is read.
		return (playOrder == o.playOrder || playOrder == -1 || o.playOrder == -1) ? 0
				: (playOrder > o.playOrder ? 1:-1);
	}
	
	@Override
	public int compareTo(Object o) {
		// Casts without checking: a null passes to the typed overload, and any other type throws
		// ClassCastException.
		return compareTo((ChapterInfo) o);
	}
	
	public String getChapterID() {
		return chapterID;
	}
	public String getChapterName() {
		return chapterName;
	}
	public String getFascicleID() {
		return fascicleID;
	}
	public String getNextChapterId() {
		return nextChapterId;
	}
	public String getNextChapterName() {
		return nextChapterName;
	}
	public int getOrderNum() {
		return orderNum;
	}
	public String getPageContent() {
		return pageContent;
	}
	public List getPageList() {
		return pageList;
	}
	public int getPlayOrder() {
		return playOrder;
	}
	public String getPreviousChapterId() {
		return previousChapterId;
	}
	public String getPreviousChapterName() {
		return previousChapterName;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public int getTotalPage() {
		return totalPage;
	}
	public int getType() {
		return type;
	}
	public String getVolumnID() {
		return volumnID;
	}
	public String getVolumnName() {
		return volumnName;
	}
	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public void setFascicleID(String fascicleID) {
		this.fascicleID = fascicleID;
	}
	public void setNextChapterId(String nextChapterId) {
		this.nextChapterId = nextChapterId;
	}
	public void setNextChapterName(String nextChapterName) {
		this.nextChapterName = nextChapterName;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	public void setPageContent(String pageContent) {
		this.pageContent = pageContent;
	}
	public void setPageList(List pageList) {
		this.pageList = pageList;
	}
	public void setPlayOrder(int playOrder) {
		this.playOrder = playOrder;
	}
	public void setPreviousChapterId(String previousChapterId) {
		this.previousChapterId = previousChapterId;
	}
	public void setPreviousChapterName(String previousChapterName) {
		this.previousChapterName = previousChapterName;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setVolumnID(String volumnID) {
		this.volumnID = volumnID;
	}
	public void setVolumnName(String volumnName) {
		this.volumnName = volumnName;
	}

}
