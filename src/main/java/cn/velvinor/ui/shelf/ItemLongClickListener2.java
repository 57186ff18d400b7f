/*
 * Long-pressing a row view shows its delete button and hides its done button, the reverse of
 * ItemEditTouchListener; returning false leaves the long click unconsumed.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.Button;

class ItemLongClickListener2 implements View.OnLongClickListener{
	final CategoryAdapter parent;
	final Button deleteBtn;
	final Button deleteBtnGone;
	ItemLongClickListener2(CategoryAdapter parent,Button deleteBtn,Button deleteBtnGone){
	     this.parent = parent;
	     this.deleteBtn = deleteBtn;
	     this.deleteBtnGone=deleteBtnGone;
	}
	@Override
	public boolean onLongClick(View v) {
		deleteBtn.setVisibility(View.VISIBLE);
		deleteBtnGone.setVisibility(View.GONE);
		return false;
	}
}
