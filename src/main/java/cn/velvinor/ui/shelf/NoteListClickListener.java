/*
 * Opens the note list fragment in the host activity when the header's note-list button is clicked.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.webreader.ui.NoteListActivity;

class NoteListClickListener implements View.OnClickListener {
	final ShelfHeaderView header;
	
	NoteListClickListener(ShelfHeaderView shelfHeaderView) {
		header = shelfHeaderView;
	}

	/**
	 * header.mContext must be an IydBaseActivity, or this cast throws ClassCastException.
	 */
	@Override
	public void onClick(View view) {
		((IydBaseActivity) header.mContext)
				.replaceFragment(NoteListActivity.class, "fragment_note_list",
						true, null);
	}
}
