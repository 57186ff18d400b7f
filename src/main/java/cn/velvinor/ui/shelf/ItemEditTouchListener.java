/*
 * Touch handler for a row's rename field. On finger down it focuses the field and asks the input
 * method to show the keyboard. On every touch event it hides the delete button and shows the done
 * button. Because it returns true, the EditText's own touch handling never runs, so this focus and
 * keyboard request take its place.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.ResultReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import cn.velvinor.paymgr.util.Logger2;

class ItemEditTouchListener implements View.OnTouchListener{
	final CategoryAdapter parent;
	final Button deleteBtn;
	final Button deleteBtnGone;
	ItemEditTouchListener(CategoryAdapter parent,Button deleteBtn,Button deleteBtnGone){
	     this.parent = parent;
	     this.deleteBtn = deleteBtn;
	     this.deleteBtnGone=deleteBtnGone;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger2.error("shelfdev", "进入ontouch");
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			Logger2.error("shelfdev", "进入ontouch-判断");
			v.requestFocus();
			InputMethodManager imm = (InputMethodManager)parent.owner.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, 0, new ResultReceiver(null));
			
		}
		deleteBtn.setVisibility(View.GONE);
		deleteBtnGone.setVisibility(View.VISIBLE);

		return true;
	}
}
