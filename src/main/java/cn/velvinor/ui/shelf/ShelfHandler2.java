/*
 * Receives shelf data: a message with what 1 and a non-null list replaces the shelf's items and
 * redraws the shelf, while other codes and null payloads are ignored.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class ShelfHandler2 extends Handler {
	final GridViewShelf shelf;

	ShelfHandler2(GridViewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				if (msg.obj != null) {
					shelf.shelfItems.clear();
					List items = (List) msg.obj;
					shelf.shelfItems.addAll(items);
					shelf.refreshShelf();
				}
				break;
			}
		}
	}
}
