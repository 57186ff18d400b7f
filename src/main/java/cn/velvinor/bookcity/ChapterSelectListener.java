/*
 * On click, stores the row's chapter id and position in the controller, then asks the controller
 * to download that chapter; grid rows pass -1.
 */
package cn.velvinor.bookcity;

import android.view.View;

class ChapterSelectListener implements View.OnClickListener {
	final ChapterListController owner;
	int position;
	String chapterId;

	public ChapterSelectListener(ChapterListController owner, int position,
			String chapterId) {
		this.owner = owner;
		this.position = position;
		this.chapterId = chapterId;
	}

	@Override
	public void onClick(View v) {
		owner.selectedChapterId = chapterId;
		owner.selectedPosition = position;
		owner.downloadChapter(position, chapterId);
	}
}
