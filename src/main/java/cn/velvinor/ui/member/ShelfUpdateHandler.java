/*
 * Handler for the last-read shelf. A what = 1 message carrying a non-null List<BookListInfo>
 * replaces the contents of bookList and refreshes the books; null payloads and other codes are
 * ignored. It runs on the thread whose looper it was created on, not on the loader thread.
 */
package cn.velvinor.ui.member;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.bookcity.BookListInfo;

import java.util.List;

class ShelfUpdateHandler extends Handler {

	final MemberLastReadListViewShelf listShelf;
	ShelfUpdateHandler(MemberLastReadListViewShelf shelf) {
		this.listShelf = shelf;
	}
	
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			if (msg.obj != null) {
				listShelf.bookList.clear();
				// The shelf keeps its own bookList instance and only its contents are swapped, so
				// any code holding that list keeps seeing current data.
				listShelf.bookList.addAll((List<BookListInfo>)msg.obj);
				listShelf.refreshBooks();
			}
			break;
		}

	}
}
