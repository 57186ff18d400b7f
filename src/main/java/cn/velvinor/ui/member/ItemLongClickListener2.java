/*
 * Long-pressing a group row shows its delete button and hides the OK button, which is the reverse
 * of EditTouchListener.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.Button;

class ItemLongClickListener2 implements View.OnLongClickListener {
	final ShelfOptionsDialog adapter;
	final Button editButton;
	final Button confirmButton;
	ItemLongClickListener2(ShelfOptionsDialog adaptersshelf,Button delete,Button confirm)
	{
		adapter=adaptersshelf;
		editButton = delete;
		confirmButton = confirm;
	}
	@Override
	public boolean onLongClick(View view) {
		editButton.setVisibility(View.VISIBLE);
		confirmButton.setVisibility(View.GONE);
		// Returning false leaves the long press unconsumed.
		return false;
	}

}
