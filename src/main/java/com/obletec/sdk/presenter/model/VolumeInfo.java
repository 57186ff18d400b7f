/*
 * Serializable volume record with an id, a name and a raw list of chapters, which addChapterInfo
 * appends to in call order.
 */
package com.obletec.sdk.presenter.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VolumeInfo implements Serializable {
    private static final long serialVersionUID = 2464427601658998643L;
    private String volumeID;
    private String volumeName;
    private List chapterList;
    
    public VolumeInfo() {
    	// Starts with an empty list, so getChapterList is non-null after construction.
    	chapterList = new ArrayList();
    }
    
    public void addChapterInfo(ChapterInfo info) {
    	// Null chapters are ignored, and a list cleared by setChapterList(null) is recreated
    	// before appending.
    	if (info != null) {
    		if (chapterList == null) {
    			chapterList = new ArrayList();
    			
    		}
    		chapterList.add(info);
    	}
    }
    
    /**
     * Returns the live list; changes made through it show up here.
     */
    public List getChapterList() {
        return chapterList;
    }
    public String getVolumeID() {
        return volumeID;
    }
    public String getVolumeName() {
        return volumeName;
    }
    public void setChapterList(List chapterList) {
        this.chapterList = chapterList;
    }
    public void setVolumeID(String volumeID) {
        this.volumeID = volumeID;
    }
    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }
}
