/*
 * Tapping the new-category entry reveals the name panel, fills its hint with suggestNewName's
 * proposal from the current categories list, and hides the entry itself.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class ShowEditClickListener implements View.OnClickListener {
	final CategoryEditor parent;
	
	ShowEditClickListener(CategoryEditor parent){
	    this.parent = parent;
	}
	
	@Override
	public void onClick(View v) {
		parent.editPanel.setVisibility(View.VISIBLE);
		parent.suggestNewName();
		parent.newCategoryButton.setVisibility(View.GONE);
	}
}
