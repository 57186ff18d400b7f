/*
 * Handles the reader menu's back button by finishing the host activity outright, not just closing
 * the menu.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

/**
 * 返回键，直接结束 Activity。
 */
class CloseClickListener implements View.OnClickListener {

	final ReaderMenuFragment owner;

	CloseClickListener(final ReaderMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {

		owner.hostActivity.finish();
	}
}
