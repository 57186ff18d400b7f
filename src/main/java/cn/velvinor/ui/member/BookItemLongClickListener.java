/*
 * Forwards long presses to the fragment's book menu and always reports the press consumed, even
 * when no menu is shown.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.ui.shelf.ItemLongClickListener;

class BookItemLongClickListener implements ItemLongClickListener {

	final MemberShelfFragment fragment;

	BookItemLongClickListener(MemberShelfFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(View view, int position, long id) {
		fragment.showBookMenu(position);
		return true;
	}
}
