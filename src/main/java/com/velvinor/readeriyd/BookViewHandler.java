/*
 * On message code 10, saves the page engine's current annotation as a bookmark with type 102
 * through the view's callback. The view is held weakly, so queued messages do nothing once it is
 * collected.
 */
package com.velvinor.readeriyd;

import android.os.Handler;
import android.os.Message;

import com.velvinor.readeriyd.pagination.ChapterInfo2;
import com.velvinor.readeriyd.support.ChapterFinder;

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
				if (bookView.pageEngine != null) {
					Annotation curAnno = bookView.pageEngine.currentAnnotation();
					if (curAnno != null) {
						curAnno.type = 102;
						ChapterInfo2 chapter = ChapterFinder.findChapter(
								curAnno.startOffset,
								curAnno.chapterIndex,
								bookView.pageEngine.getChapters());
						// Without a matching chapter, position and anchor keep whatever values the
						// annotation already had.
						if (chapter != null) {
							curAnno.position = chapter.length;
							curAnno.anchor = chapter.name;
						}
						bookView.callback.saveBookmark(curAnno);
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
