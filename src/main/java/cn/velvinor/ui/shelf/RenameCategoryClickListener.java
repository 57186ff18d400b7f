/*
 * Done button on an editing row: sends the shelf refresh, renames the captured item's tag to the
 * field's current text through renameCategory, then closes the popup.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.EditText;

class RenameCategoryClickListener implements View.OnClickListener{
	final CategoryAdapter parent;
	final EditText tagEdit;
	final CategoryItem item;
	RenameCategoryClickListener(CategoryAdapter parent,CategoryItem item,EditText tagEdit){
	     this.parent = parent;
	     this.tagEdit=tagEdit;
	     this.item = item;
	}
	@Override
	public void onClick(View v) {
		ShelfUtils.notifyShelfRefresh(parent.owner.mContext, true);
		parent.owner.renameCategory(item.tag,tagEdit.getText().toString());
		parent.owner.popupWindow.dismiss();
	}
}
