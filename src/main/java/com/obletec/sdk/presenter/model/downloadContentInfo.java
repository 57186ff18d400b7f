package com.obletec.sdk.presenter.model;

import java.io.Serializable;

/**
 * downloadContent 接口的结果：下载地址、交易号、大小、MIME 类型
 */
public class downloadContentInfo implements Serializable {
	/**
	 * Every field is a String or a long, so default serialization covers the whole object.
	 */
	private static final long serialVersionUID = 1L;

	private String transactionId;
	private String url;
	/**
	 * Stays 0 until setSize is called.
	 */
	private long size;
	private String mimeType;

	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
