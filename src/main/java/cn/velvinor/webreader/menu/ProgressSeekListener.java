/*
 * Turns seek-bar positions into a jump target for the reader progress panel. One bar covers
 * earlier chapters, then each page of the current chapter, then later chapters. onProgressChanged
 * sets the label, sets one of targetChapter or targetPage and clears the other to -1.
 * onStopTrackingTouch acts on that target: a page target moves within the chapter, and a chapter
 * target opens that chapter and closes the panel.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

import cn.velvinor.webreader.book.ChapterItem;
import cn.velvinor.webreader.reader.NoteItem;

import java.util.List;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ReaderProgressFragment panel;
	final NoteItem reader;

	ProgressSeekListener(ReaderProgressFragment panel, NoteItem reader) {
		this.panel = panel;
		this.reader = reader;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Example with order 3, 5 pages and 10 chapters: positions 0 and 1 are chapters 1 and 2,
		// positions 2 to 6 are pages 1 to 5, and positions 7 to 13 are chapters 4 to 10, via
		// progress minus pages plus 1.
		if (progress < panel.chapterInfo.order - 1) {
//			previous chapter
			panel.progressBar.setSecondaryProgress(panel.progressBar.getProgress());
			panel.progressLabel.setText("转到:" + "第 " + (1 + progress) + " / " + panel.chapterInfo.count + " 章" + "    第1页");
			panel.targetChapter = progress;
			panel.targetPage = -1;

		} else if (progress >= panel.chapterInfo.order - 1 && progress < panel.chapterInfo.order - 1 + reader.getPageCount()) {
//			current chapter
			panel.progressBar.setSecondaryProgress(panel.chapterInfo.order + reader.getPageCount());
			panel.progressLabel.setText("转到:" + "第  " + panel.chapterInfo.order + " / " + panel.chapterInfo.count + " 章" + "    第"
					+ (1 + (progress - (panel.chapterInfo.order - 1))) + " / " + reader.getPageCount() + " 页");
			panel.targetChapter = -1;
			panel.targetPage = progress - (panel.chapterInfo.order - 1);

		} else {
//			next chapter
			panel.progressBar.setSecondaryProgress(panel.progressBar.getProgress());
			panel.progressLabel.setText("转到:" + "第 " + (1 + (progress - reader.getPageCount() + 1)) + " / " + panel.chapterInfo.count + " 章" + "    第1页");
			panel.targetChapter = progress - reader.getPageCount() + 1;
			panel.targetPage = -1;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Cleared so a touch released without moving does nothing.
		panel.targetChapter = -1;
		panel.targetPage = -1;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		panel.jumpButton.setEnabled(true);
		if (panel.targetChapter == -1 && panel.targetPage == -1)
			return;
		if (panel.targetPage != -1) {
			panel.webActivity.readerView.setCurrentPosition(panel.targetPage);
		} else {
			// The target is a zero-based index into the chapter list; the shared note is rewritten
			// to that chapter's first page before it is opened.
			List list = panel.webActivity.readerView.getChapterList();
			reader.setChapterId(((ChapterItem)list.get(panel.targetChapter)).chapterId);
			reader.setPercent(0.0F);
			reader.setPageIndex(0);
			panel.webActivity.readerView.openChapter(reader);
			panel.closePage();
			panel.webActivity.getSupportFragmentManager().popBackStack();
		}
	}

}
