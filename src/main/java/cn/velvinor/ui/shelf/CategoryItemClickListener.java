/*
 * Item tap handler for the category list; it keeps the editor, but onItemClick ignores every tap.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener{
	final CategoryEditor parent;
	CategoryItemClickListener(CategoryEditor parent){
	     this.parent = parent;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
	}
}
