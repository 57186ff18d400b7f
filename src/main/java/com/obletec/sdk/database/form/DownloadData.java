package com.obletec.sdk.database.form;

import java.io.Serializable;

/**
 * 一次下载的内容信息
 */
public class DownloadData implements Serializable {
	/**
	 * Fixed so compatible field changes still deserialize older instances.
	 */
	private static final long serialVersionUID = 1L;

	public String contentID;
	public String chapterID;
	/** 计费方式，0 为免费 */
	public int chargeMode;
	public int contentType;
}
