/*
 * Moves the cursor to the end of a group-name field whenever the field gains focus.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.EditText;

class EditFocusListener implements View.OnFocusChangeListener {
	final ShelfOptionsDialog adapter;
	final EditText input;
	EditFocusListener(ShelfOptionsDialog adaptersshelf,EditText groupName)
	{
		adapter=adaptersshelf;
		input=groupName;
	}
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if(hasFocus){
			// toString() never returns null, so start is always the text length. For example,
			// "abc" puts the cursor at 3.
			int start=input.getText().toString()==null?0:input.getText().toString().length();
			input.setSelection(start);
		}
	}

}
