/*
 * Long-pressing a category row puts it into edit mode. The listener clears every item's selected
 * flag, marks the pressed one and refreshes the adapter, so only one row at a time shows the
 * rename field.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按分类项使其进入编辑状态
 */
class CategoryItemLongClickListener implements AdapterView.OnItemLongClickListener{
	final CategoryEditor parent;
	CategoryItemLongClickListener(CategoryEditor parent){
	     this.parent = parent;
	}
	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
        // ListView positions include the header, so the header count is subtracted to get a data
        // index. The header itself reports id -1 and is skipped. Rows tagged '未分类' and rows with
        // null tags never enter edit mode.
        if(this.parent.categories!=null&&id!=-1&&(position-this.parent.listView.getHeaderViewsCount())<this.parent.categories.size()){
        	if(((CategoryItem) this.parent.categories.get(position-this.parent.listView.getHeaderViewsCount())).tag!=null
        		&&!"未分类".contentEquals(((CategoryItem) this.parent.categories.get(position-this.parent.listView.getHeaderViewsCount())).tag))
        	{
        		for (int i = 0; i < this.parent.categories.size(); i++) {
					this.parent.adapter.setSelected(i, false);
				}
        		this.parent.adapter.setSelected(position-this.parent.listView.getHeaderViewsCount(), true);
    			this.parent.adapter.notifyDataSetChanged();
    		}
    	}
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
