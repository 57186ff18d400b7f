/*
 * Handles a tap on a shelf item's checkbox in edit mode. It copies the box state into the
 * BookItem2 at the position captured when the row was bound. It then updates the select-all label
 * on MemberShelfView.current: "check all" after an uncheck, and "cancel all" once
 * ShelfAdapter.allItemsChecked reports every counted item checked.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {
	final CheckBox checkBox;
	final int position;
	final ShelfAdapter outer;

	CheckBoxClickListener(ShelfAdapter adapter, int position, CheckBox checkBox) {
		this.outer = adapter;
		this.position = position;
		this.checkBox = checkBox;
	}

	public void onClick(View view) {
		((BookItem2) this.outer.items.get(this.position)).checked = this.checkBox
				.isChecked();
		// When no shelf view is current, the state is still stored but no label changes. A check
		// that leaves some items unchecked also leaves the label as it was.
		if (!((BookItem2) this.outer.items.get(this.position)).checked
				&& null != MemberShelfView.current) {
			MemberShelfView.current
					.setSelectAllText(this.outer.mContext.getText(R.string.str_shelf_check_all)
							.toString());
		} else if (null != MemberShelfView.current && true == this.outer.allItemsChecked()) {

			MemberShelfView.current
					.setSelectAllText(this.outer.mContext.getText(R.string.str_common_cancel_all)
							.toString());
		}
	}
}
