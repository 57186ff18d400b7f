/*
 * When a row's rename field gains focus, the cursor moves after the last character, so typing
 * appends to the current name; losing focus changes nothing.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.EditText;

class ItemEditFocusListener implements View.OnFocusChangeListener{
	final CategoryAdapter parent;
	final EditText tagEdit;
	ItemEditFocusListener(CategoryAdapter parent,EditText tagEdit){
	     this.parent = parent;
	     this.tagEdit = tagEdit;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		//获得焦点时把光标移到文字末尾
		if(hasFocus){
			String temp = tagEdit.getText().toString();
			int len =0;
			if(temp!=null)
				len=temp.length();
			tagEdit.setSelection(len);
		}
		
	}
}
