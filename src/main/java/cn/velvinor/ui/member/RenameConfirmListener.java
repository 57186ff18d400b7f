/*
 * Renames the item's group to the typed text, refreshes the current member shelf if the panel
 * reports a category change, then closes the panel's popup.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.EditText;

class RenameConfirmListener implements View.OnClickListener {
	final ShelfOptionsDialog owner;
	final  ShelfItem item;
	final EditText editText;

	RenameConfirmListener(ShelfOptionsDialog owner, ShelfItem item,
			EditText editText) {
		super();
		this.owner = owner;
		this.item = item;
		this.editText = editText;
	}

	@Override
	public void onClick(View view) {

		( owner.panel).renameGroup(item.tag,
				editText.getText().toString());

		if (owner.panel.categoryChanged) {
			MemberShelfView.current.runRefreshTask();
		}
		 owner.panel.popup.dismiss();

	}
}
