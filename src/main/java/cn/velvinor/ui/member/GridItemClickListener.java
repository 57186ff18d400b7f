/*
 * Handles taps on shelf items in one of two roles, chosen by the constructor. Built with a shelf,
 * it acts on item clicks. Outside edit mode it opens the note list or the book; in edit mode it
 * toggles the item in the adapter's selection map and updates the select-all label. Built with an
 * adapter and a position, it only forwards a plain view click to the adapter. Each constructor
 * leaves the other role's fields null, so each entry point needs its matching constructor.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.ui.member.toc.NoteListFragment;
import cn.velvinor.user.UserPrefs;

class GridItemClickListener implements
		cn.velvinor.ui.shelf.ItemClickListener, View.OnClickListener {
	MemberGridViewShelf shelf;
	ShelfBaseAdapter adapter;
	private int position;

	GridItemClickListener(MemberGridViewShelf shelf) {
		this.shelf = shelf;
	}

	public GridItemClickListener(ShelfBaseAdapter shelfBaseAdapter, int pos) {
		this.adapter = shelfBaseAdapter;
		this.position = pos;
	}

	/**
	 * The position parameter shadows the field, so this path uses only the position passed in.
	 */
	@Override
	public void onItemClick(View view, int position, long id) {
		String tabName = UserPrefs.getCurMemberSelTag();
		if (MemberShelfView.current.editMode == false) {
			// The first item of the recent-reading tab opens the note list
			if ("最近阅读"
					.equalsIgnoreCase(tabName)
					&& position == 0) {
				((IydBaseActivity) shelf.getContext())
						.replaceFragment(NoteListFragment.class,
								"fragment_member_note_list", true, null);
			} else {
				// Items open only when no login is required.
				if (!shelf.checkLoginRequired()) {
					shelf.onItemSelected(position);
				}
			}
		} else {
			// In edit mode, item 0 of the "最近阅读" tab cannot be selected. Every other item toggles.
			if (!"最近阅读"
					.equalsIgnoreCase(tabName)
					|| position != 0) {
				if (!shelf.checkLoginRequired()) {
					// The map holds entries only for selected positions: an absent key is added as
					// true, and a present key is removed.
					if (shelf.gridAdapter.getSelectedMap().get(position) == null) {
						shelf.gridAdapter.getSelectedMap().put(position, true);
					} else {
						shelf.gridAdapter.getSelectedMap()
								.remove(Integer.valueOf(position));
					}
					// The label shows select_all while any item is unselected and select_none once
					// all are selected.
					if (MemberShelfView.current != null
							&& shelf.gridAdapter.isAllSelected() == false) {
						MemberShelfView.current
								.setSelectAllText(shelf.mContext
										.getText(R.string.select_all)
										.toString());
					} else if (MemberShelfView.current != null
							&& shelf.gridAdapter.isAllSelected() == true) {
						MemberShelfView.current
								.setSelectAllText(shelf.mContext
										.getText(
												R.string.select_none)
										.toString());
					}
					shelf.refreshBooks();
				}
			}
		}
	}

	/**
	 * Requires the adapter constructor, since shelf is null in that role.
	 */
	public void onClick(View v) {
		this.adapter.dispatchItemClick(v, this.position);
	}
}
