package com.velvinor.readeriyd;

import android.os.Handler;
import android.os.Message;

import com.velvinor.readeriyd.format.data.ChapterInfo2;
import com.velvinor.readeriyd.util.ChapterFinder;

import java.lang.ref.WeakReference;

class BookViewHandler extends Handler {
	private WeakReference viewRef;

	BookViewHandler(BookView bookView) {
		this.viewRef = new WeakReference(bookView);
	}

	public void handleMessage(Message msg) {
		BookView bookView = (BookView) this.viewRef.get();
		if (bookView != null && msg.what == 10) {
			try {
				if (bookView.bookPage != null) {
					Annotation curAnno = bookView.bookPage.currentAnnotation();
					if (curAnno != null) {
						curAnno.type = 102;
						ChapterInfo2 chapter = ChapterFinder.findChapter(
								curAnno.startOffset,
								curAnno.chapterIndex,
								bookView.bookPage.getChapters());
						if (chapter != null) {
							curAnno.position = chapter.startOffset;
							curAnno.anchor = chapter.anchor;
						}
						bookView.engine.locateNote(curAnno);
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
