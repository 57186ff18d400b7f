/*
 * Switches a group row into rename mode when its name field is touched: the delete button is
 * hidden, the OK button is shown and the field gets focus.
 */
package cn.velvinor.ui.member;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

class EditTouchListener implements View.OnTouchListener {
	final ShelfOptionsDialog adapter;
	final Button editButton;
	final Button confirmButton;
	final EditText input;
	EditTouchListener(ShelfOptionsDialog adaptersshelf, Button delete,Button confirm,EditText groupName)
	{
		adapter=adaptersshelf;
		// The button passed as delete is kept as editButton.
		editButton = delete;
		confirmButton = confirm;
		input = groupName;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		editButton.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
		input.requestFocus();
		// Returning false leaves the touch to the EditText, so it still places the cursor and
		// opens the keyboard.
		return false;
	}

}
