/*
 * On finger down in the new-category name field, focuses the field, clears the suggested hint and
 * shows the keyboard; returning true consumes every touch event.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.ResultReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SoftInputTouchListener implements View.OnTouchListener{
	final CategoryEditor parent;
	SoftInputTouchListener(CategoryEditor parent){
	     this.parent = parent;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			v.requestFocus();
			// Once the hint is cleared, an empty field no longer falls back to the suggestion, so
			// CreateCategoryClickListener sees '' and rejects it as reserved.
			parent.nameInput.setHint("");
	
			InputMethodManager imm = (InputMethodManager)parent.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, 0, new ResultReceiver(null));
		}
		return true;
	}
}
