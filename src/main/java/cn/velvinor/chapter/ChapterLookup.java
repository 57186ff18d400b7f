package cn.velvinor.chapter;

import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.client.ChapterInfo2;
import cn.velvinor.user.UserPrefs;

import java.util.List;

public class ChapterLookup {

	/**
	 *
	 * @说明 指定chapterId的下一章
	 *
	 */
	public static ChapterInfo2 findChapter (String bookId, String chapterId) {
		// Despite its name, this returns the chapter after chapterId, not chapterId itself; null
		// when either id is empty or no later chapter exists.
		BookDao bookDao = new BookDao();
		if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(chapterId))
			return findNextChapter(bookDao.getChapterListWithCm(ReadingJoyApp.app, bookId, UserPrefs.getUSER()), chapterId);
		return null;
	}

	public static ChapterInfo2 getChapter (String bookId, String chapterId) {
		BookDao bookDao = new BookDao();
		if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(chapterId))
			return bookDao.getChapterWithCm(ReadingJoyApp.app, bookId, chapterId, UserPrefs.getUSER());
		return null;
	}

	/**
	 * Returns the element right after the first match; null if chapterId is last, absent, or the
	 * list is empty.
	 */
	private static ChapterInfo2 findNextChapter(List<ChapterInfo2> chapterList, String chapterId) {
		boolean findChapter = false;
		for (ChapterInfo2 chapter : chapterList) {
			if (findChapter)
				return chapter;
			if (chapterId.equals(chapter.chapterId))
				findChapter = true;
		}

		return null;
	}


}
