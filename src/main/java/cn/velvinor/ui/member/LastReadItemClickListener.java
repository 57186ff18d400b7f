/*
 * Handles taps on last-read rows. Each position is shifted by one (position - 1) before it indexes
 * bookList and the adapter's selection, which suits a list with one leading header row. In edit
 * mode a tap toggles the selection and updates the select-all label; otherwise the book index goes
 * to onItemSelected.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookTagFlag;

class LastReadItemClickListener implements AdapterView.OnItemClickListener {

	final MemberLastReadListViewShelf listShelf;
	
	LastReadItemClickListener(MemberLastReadListViewShelf shelf) {
		this.listShelf = shelf;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		try {
			// Books not flagged IYD_BI_FLAG need login, and a tap is dropped when
			// checkLoginRequired returns true. A tap on position 0 gives index -1, which a
			// standard List rejects with IndexOutOfBoundsException, so that tap is ignored too.
			if (((BookListInfo) listShelf.bookList.get(position - 1)).tagFlag != BookTagFlag.IYD_BI_FLAG
					&& listShelf.checkLoginRequired()) {
				return;
			}
		} catch (IndexOutOfBoundsException e) {
			return;
		}

		if (MemberShelfView.current.editMode) {
			// A missing key means unselected, so it is put as true. A present key is removed
			// rather than set to false, so only selected rows keep an entry.
			if (listShelf.lastReadAdapter.getSelectedItems().get(position - 1) == null) {
				listShelf.lastReadAdapter.getSelectedItems().put(position - 1, true);
			} else {
				listShelf.lastReadAdapter.getSelectedItems().remove(position - 1);
			}

			// The button reads "select all" while any row is unselected and switches to the
			// deselect text once every row is selected.
			if (MemberShelfView.current != null && !listShelf.lastReadAdapter.isAllSelected()) {
				MemberShelfView.current.setSelectAllText(listShelf.mContext
						.getText(R.string.strSelectAll).toString());
			} else if (MemberShelfView.current != null && listShelf.lastReadAdapter.isAllSelected()) {
				MemberShelfView.current
						.setSelectAllText(listShelf.mContext
								.getText(R.string.strSelectAllNo)
								.toString());
			}

			listShelf.refreshBooks();

		} else {
			listShelf.onItemSelected(position - 1);
		}
	}

}
