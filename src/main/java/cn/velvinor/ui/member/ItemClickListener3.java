/*
 * Handles a tap on a group row by moving the popup's single book, or else its selected books, into
 * that group, then closing the popup and refreshing the shelf out of edit mode.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.ui.CustomToast;

class ItemClickListener3 implements View.OnClickListener {
	final ShelfOptionsDialog adapter;
	final ShelfItem group;
	ItemClickListener3(ShelfOptionsDialog adaptersshelf,ShelfItem groupitem)
	{
		adapter=adaptersshelf;
		group = groupitem;
	}
	@Override
	public void onClick(View v) {
		String groupName = group.tag;
		// A single book takes priority over the selection.
		if (null != adapter.panel.singleBook) {
			adapter.panel.addBookToGroup(groupName, adapter.panel.singleBook);
		} else if (null == adapter.panel.selectedBooks
				|| 0 == adapter.panel.selectedBooks.size()) {
			CustomToast.makeTextFromRes(R.string.no_book_selected,
					1000).show();
			// With nothing to move, the popup closes without leaving edit mode or refreshing.
			adapter.panel.popup.dismiss();
			return;
		} else {
			adapter.panel.addSelectedBooksToGroup(groupName);
		}
		adapter.panel.popup.dismiss();
		MemberShelfView.current.editMode = false;
		MemberShelfView.current.runRefreshTask();
	}

}
