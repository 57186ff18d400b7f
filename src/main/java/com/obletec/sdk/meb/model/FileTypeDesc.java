/*
 * Plain data holder pairing a media type with two offsets into the container.
 */
package com.obletec.sdk.meb.model;

/**
 * @title: 文件分类描述信息
 */
public class FileTypeDesc {
	public int mediaType;
	public int metaInfOffset;
	public int dataSegIndexOffset;
}
