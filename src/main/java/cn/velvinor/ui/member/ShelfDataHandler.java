/*
 * Receives book lists for the member grid shelf on the handler's thread. Each message with code 1
 * and a non-null List replaces the shelf's bookList and redraws it. Any other code, or a null
 * payload, leaves the shelf unchanged.
 */
package cn.velvinor.ui.member;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class ShelfDataHandler extends Handler {
	final MemberGridViewShelf shelf;

	ShelfDataHandler(MemberGridViewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.obj != null) {
				shelf.bookList.clear();
				// Cleared and refilled in place, so holders of the bookList reference see the new
				// content.
				shelf.bookList.addAll((List) msg.obj);
				shelf.refreshBooks();
			}
			break;
		}
	}
}
