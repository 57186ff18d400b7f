/*
 * Empty click handler; setting it makes the row view clickable, so the row itself takes taps.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class NoOpClickListener implements View.OnClickListener{
	final CategoryAdapter parent;
	NoOpClickListener(CategoryAdapter parent){
	     this.parent = parent;
	}
	@Override
	public void onClick(View v) {
		
	}
}
