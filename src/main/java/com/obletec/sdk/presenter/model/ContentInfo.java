/*
 * Mutable, serializable description of one content item, kept as flat bean properties: author and
 * logos, names and descriptions, popularity counters, charging details, ratings, chapter totals
 * and a download flag. No value is derived from another; each getter returns what its setter last
 * stored, or the Java default (null, 0, false) if it was never set. The latest chapter and the
 * volume list are held as raw Map and List references. Their getters hand back the same objects,
 * so callers that modify them change this instance.
 */
package com.obletec.sdk.presenter.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ContentInfo implements Serializable {

    /**
     * The serial version is pinned at 1, so streams written before a field is added or removed
     * still deserialize, with absent fields left at null, 0 or false.
     */
    private static final long serialVersionUID = 1L;
    private String authorID;
    private String authorName;
    private String bigLogo;
    private String smallLogo;
    /**
     * A String rather than a boolean, unlike isSerial and canDownload, so callers must compare its
     * text.
     */
    private String isFinished;
    /**
     * Raw Map with no default; it stays null until setLastestChapter is called. Its contents must
     * be serializable for the whole object to serialize.
     */
    private Map LastestChapter;
    private String contentID;
    private String contentName;
    private String contentType;
    private int flowerValue;
    private int favoriteValue;
    private String description;
    private String longDescription;
    private String fascicleDesc;
    private int readerValue;
    private int commentValue;
    /**
     * Stored as text and never parsed by this class.
     */
    private String freeChapterSize;
    private int clickValue;
    private int subscriptionValue;
    private int recommendedValue;
    private String chargeMode;
    private String chargeDesc;
    private String contentMark;
    private String mark;
    private String myMark;
    private int markUsersCount;
    /**
     * Raw List, null until setVolumnInfoList runs, unlike ChapterInfo's page list, which starts
     * empty. Its elements must be serializable for serialization to succeed.
     */
    private List VolumnInfoList;
    private int totalChapterCount;

    /**
     * Kept as a String, separate from the int totalChapterCount; neither is updated from the
     * other.
     */
    private String count;

    /**
     * The getter is isSerial and the setter is setSerial, so bean tools see this as a property
     * named serial.
     */
    private boolean isSerial;

    public String getChargeDesc() {
        return chargeDesc;
    }

    public String getIsFinished() {
        return isFinished;
    }

    /**
     * Same reference as stored; null until set.
     */
    public Map getLastestChapter() {
        return LastestChapter;
    }

    public String getMyMark() {
        return myMark;
    }

    public String getMark() {
        return mark;
    }

    public int getMarkUsersCount() {
        return markUsersCount;
    }

    public String getContentMark() {
        return contentMark;
    }

    public void setMyMark(String myMark) {
        this.myMark = myMark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public void setLastestChapter(Map lastestChapter) {
        // Assigns the capitalized field; the different case keeps the parameter from shadowing it,
        // so no this. is needed.
        LastestChapter = lastestChapter;
    }

    public void setMarkUsersCount(int markUsersCount) {
        this.markUsersCount = markUsersCount;
    }

    public void setContentMark(String contentMark) {
        this.contentMark = contentMark;
    }

    public boolean isSerial() {
        return isSerial;
    }

    public void setSerial(boolean isSerial) {
        this.isSerial = isSerial;
    }

    public void setChargeDesc(String chargeDesc) {
        this.chargeDesc = chargeDesc;
    }

    public int getTotalChapterCount() {
        return totalChapterCount;
    }

    public void setTotalChapterCount(int totalChapterCount) {
        this.totalChapterCount = totalChapterCount;
    }

    public String getAuthorID() {
        return authorID;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getBigLogo() {
        return bigLogo;
    }

    public String getChargeMode() {
        return chargeMode;
    }

    public int getClickValue() {
        return clickValue;
    }

    public int getCommentValue() {
        return commentValue;
    }

    public String getContentID() {
        return contentID;
    }

    public String getContentName() {
        return contentName;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public String getFascicleDesc() {
        return fascicleDesc;
    }

    public int getFavoriteValue() {
        return favoriteValue;
    }

    public int getFlowerValue() {
        return flowerValue;
    }

    public String getFreeChapterSize() {
        return freeChapterSize;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public int getReaderValue() {
        return readerValue;
    }

    public String getSmallLogo() {
        return smallLogo;
    }

    public int getSubscriptionValue() {
        return subscriptionValue;
    }

    public List getVolumnInfoList() {
        // Returns the stored list itself, not a copy.
        return VolumnInfoList;
    }

    public void setAuthorID(String authorID) {
        this.authorID = authorID;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBigLogo(String bigLogo) {
        this.bigLogo = bigLogo;
    }

    public void setChargeMode(String chargeMode) {
        this.chargeMode = chargeMode;
    }

    public int getRecommendedValue() {
        return recommendedValue;
    }

    public void setRecommendedValue(int recommendedValue) {
        this.recommendedValue = recommendedValue;
    }

    public void setClickValue(int clickValue) {
        this.clickValue = clickValue;
    }

    public void setCommentValue(int commentValue) {
        this.commentValue = commentValue;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFascicleDesc(String fascicleDesc) {
        this.fascicleDesc = fascicleDesc;
    }

    public void setFavoriteValue(int favoriteValue) {
        this.favoriteValue = favoriteValue;
    }

    public void setFlowerValue(int flowerValue) {
        this.flowerValue = flowerValue;
    }

    public void setFreeChapterSize(String freeChapterSize) {
        this.freeChapterSize = freeChapterSize;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public void setReaderValue(int readerValue) {
        this.readerValue = readerValue;
    }

    public void setSmallLogo(String smallLogo) {
        this.smallLogo = smallLogo;
    }

    public void setSubscriptionValue(int subscriptionValue) {
        this.subscriptionValue = subscriptionValue;
    }

    public void setVolumnInfoList(List volumnInfoList) {
        VolumnInfoList = volumnInfoList;
    }

	/**
	 * Declared after the other members, yet it still defaults to false and is serialized like
	 * every other non-transient field.
	 */
	private boolean canDownload;

	/**
	 * @return the canDownload
	 */
	public boolean isCanDownload() {
		return canDownload;
	}

	/**
	 * @param canDownload
	 *            the canDownload to set
	 */
	public void setCanDownload(boolean canDownload) {
		this.canDownload = canDownload;
	}

}
