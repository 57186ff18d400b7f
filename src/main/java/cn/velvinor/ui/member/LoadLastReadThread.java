/*
 * Background loader for the last-read list. It takes the reading records and moves every one that
 * is also a shelf book to the front, using the shelf's entry. Reversing the shelf list first keeps
 * those books in shelf order. The result is posted as what = 1, the only code ShelfUpdateHandler
 * acts on.
 */
package cn.velvinor.ui.member;

import android.os.Message;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;

import java.util.Collections;
import java.util.List;

class LoadLastReadThread extends Thread {

	final MemberLastReadListViewShelf listShelf;
	
	LoadLastReadThread(MemberLastReadListViewShelf shelf) {
		this.listShelf = shelf;
	}
	
	
	@Override
	public void run() {
		
		List<BookListInfo> list = BookRecordManager.getInstance(listShelf.mContext).getRecords();
		List<BookListInfo> shelfBooks = MemberBookQuery.getShelfBooks();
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

		Message msg = new Message();
		msg.what = 1;
		msg.obj = list;
		listShelf.mHandler.sendMessage(msg);
		
	}

}
