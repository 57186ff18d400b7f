/*
 * Applies a loaded book list to the grid shelf on the thread whose looper the handler was created
 * with. For what = 1 with a non-null list it replaces shelfItems in place and redraws; any other
 * message is ignored.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.bookcity.BookListInfo;

import java.util.List;

class ShelfHandler3 extends Handler {
	final NewGridViewShelf shelf;

	ShelfHandler3(NewGridViewShelf ngvShelf) {
		this.shelf = ngvShelf;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.obj != null) {
				shelf.shelfItems.clear();
				shelf.shelfItems.addAll((List<BookListInfo>) msg.obj);
				shelf.refreshShelf();
			}
			break;
		default:
			break;
		}
	}
}
