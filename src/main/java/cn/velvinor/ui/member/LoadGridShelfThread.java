/*
 * Background loader for the grid shelf. It reads the selected tag from UserPrefs, builds the
 * matching book list and posts it to the shelf's handler as a what = 1 message, so the list is
 * applied on the handler's thread rather than this one.
 */
package cn.velvinor.ui.member;

import android.os.Message;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.service.cache.DrawableCache;
import cn.velvinor.user.UserPrefs;

import java.util.Collections;
import java.util.List;

class LoadGridShelfThread extends Thread {

	final MemberGridViewShelf gridShelf;

	LoadGridShelfThread(MemberGridViewShelf gridShelf) {
		this.gridShelf = gridShelf;
	}

	@Override
	public void run() {
		String load = UserPrefs.getCurMemberSelTag();
		BookDao2 dao = new BookDao2();
		List<BookListInfo> list = null;
		// "全部" loads all of the current user's books from BookDao2. Any tag other than this one
		// and "最近阅读" is treated as a user-named group and loaded by tag. Both lists are sorted
		// with BookComparator.
		if ("全部".equalsIgnoreCase(load)) {
			list = dao.getBooksByUser(gridShelf.mContext, UserPrefs.getUSER());
			Collections.sort(list, new BookComparator());
		} else if ("最近阅读".equalsIgnoreCase(load)) {
			list = BookRecordManager.getInstance(gridShelf.mContext).getRecords();
			List<BookListInfo> shelfBooks = MemberBookQuery.getShelfBooks();
			// The shelf list is reversed, and each record that matches is replaced by the shelf
			// entry and moved to the front. Matched books therefore end at the head in shelf
			// order. Example: shelf [A,B], records [x,B,A]; B gives [B,x,A], then A gives [A,B,x].
			Collections.reverse(shelfBooks);
			for (BookListInfo info : shelfBooks) {
				for (int i = 0; i < list.size(); i++) {
					if (info.bookId.equalsIgnoreCase(list.get(i).bookId)) {
						list.remove(i);
						list.add(0, info);
						break;
					}
				}
			}

			// Synthetic notes entry pinned at index 0, with date set to Long.MAX_VALUE.
			// MemberShelfAdapter recognises it only by its name "阅读笔记".
			BookListInfo noteInfo = new BookListInfo();
			noteInfo.bookId = "iydnote";
			noteInfo.date = Long.MAX_VALUE;
			noteInfo.name = "阅读笔记";
			noteInfo.extraInfoC = "note_keeper";
			noteInfo.sortLetter = "A";
			noteInfo.icon = DrawableCache.getDrawableUri("gridshelf_iydbiji");
			if (null != list) {
				list.add(0, noteInfo);
			}
		} else {// 自己命名的分组
			list = dao.getBooksByTag(gridShelf.mContext, UserPrefs.getUSER(), load);
			Collections.sort(list, new BookComparator());
		}

		Message msg = new Message();
		msg.what = 1;
		msg.obj = list;
		gridShelf.mHandler.sendMessage(msg);
	}

}
