/*
 * Handler for the combined list shelf: a message with what set to 1 and a non-null list dismisses
 * the loading dialog, replaces the shelf's books with that list, passes them to the adapter and
 * redraws.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class ShelfHandler extends Handler {
	final CombinedListViewShelf shelf;

	ShelfHandler(CombinedListViewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.obj != null) {
				if (shelf.loadingDialog != null) {
					shelf.loadingDialog.dismiss();
				}
				shelf.books.clear();
				List basicBookInfos = (List) msg.obj;
				shelf.books.addAll(basicBookInfos);
				if (shelf.adapter != null) {
					shelf.adapter.replaceItems(shelf.books);
				}

				shelf.refresh();
			}
			break;
		}
	}
}
