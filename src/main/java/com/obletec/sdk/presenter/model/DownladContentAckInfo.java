/*
 * Mutable holder for the outcome of one content download, tied to a content identifier and a
 * transaction identifier. It keeps success and normality flags as strings, an error code, and two
 * long counters. Unlike the other model classes beside it, it does not implement Serializable.
 */
package com.obletec.sdk.presenter.model;

public class DownladContentAckInfo {
    private String contentId;
    private String transactionId;
    private String isSuccessful;
    private String errorCode;
    private String isNormal;
    /**
     * Both long values default to 0 when unset; the class attaches no unit to them.
     */
    private long time;
    private long size;   
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public String getIsSuccessful() {
		return isSuccessful;
	}
	public void setIsSuccessful(String isSuccessful) {
		this.isSuccessful = isSuccessful;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getIsNormal() {
		return isNormal;
	}
	public void setIsNormal(String isNormal) {
		this.isNormal = isNormal;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
    
}
