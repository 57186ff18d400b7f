/*
 * Plain data holder for one data segment and the inner files it indexes.
 */
package com.obletec.sdk.meb.model;

/**
 * @title: 数据段
 */
public class DataSegment {
	public int dataSegID;
	public int dataFileCount;
	public int offset;
	public int length;

	public MebInnerFile[] fileIndexArr;
}
