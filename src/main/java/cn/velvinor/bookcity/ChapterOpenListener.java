/*
 * On a row click, opens the chosen chapter of the controller's book: through BookReader.openBook
 * when listMode is 1, otherwise through the controller's openChapter with the book's path. It then
 * refreshes the member or regular TOC fragment according to workDir. Nothing happens while the
 * controller has no bookInfo. Any exception is printed and dropped.
 */
package cn.velvinor.bookcity;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.book.BookReader;

class ChapterOpenListener implements View.OnClickListener {

	final ChapterListController owner;
	String chapterId;

	public ChapterOpenListener(ChapterListController owner, String chapterId) {
		this.owner = owner;
		this.chapterId = chapterId;
	}

	@Override
	public void onClick(View v) {
		if (owner.bookInfo != null) {
			try {
				if (owner.listMode == 1) {
					new BookReader(owner.mContext, owner.workDir).openBook(
							owner.bookInfo.bookId, chapterId, false);
				} else {
					owner.openChapter(owner.getBookPath(owner.bookInfo.bookId),
							owner.bookInfo, chapterId);
				}

				// 保证fragment_toc刷新
				if (owner.workDir == 1) {
					((IydBaseActivity) owner.mContext)
							.refreshFragment("meber_fragment_toc");
				} else {
					((IydBaseActivity) owner.mContext)
							.refreshFragment("fragment_toc");
				}
			} catch (Exception e) {
				// The failure is only printed, so the click leaves the list as it was.
				e.printStackTrace();
			}
		}
	}
}
