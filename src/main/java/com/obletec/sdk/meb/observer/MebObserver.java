/*
 * Callback interface that delivers chapter info, chapter lists and volume lists, or an error with
 * its command id, code and description.
 */
package com.obletec.sdk.meb.observer;

import com.obletec.sdk.presenter.model.ChapterInfo;

import java.util.ArrayList;

/**
 * @title: Meb观察者
 */
public interface MebObserver {

	void notifyChapterInfo(ChapterInfo chapterInfo);

	void notifyChapterList(ArrayList chapterList);

	void notifyVolumeList(ArrayList volumeList);
	
	void handleError(int cmdId, int errorCode, String desc);
}
