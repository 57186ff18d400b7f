/*
 * Click listener that ShelfAdapter attaches to an item's badge frame in edit mode; its click
 * handler takes no action.
 */
package cn.velvinor.ui.member;

import android.view.View;

class ItemClickListener2 implements View.OnClickListener {
	final ShelfAdapter outer;

	ItemClickListener2(ShelfAdapter adapter) {
		this.outer = adapter;
	}

	public void onClick(View view) {
	}
}
