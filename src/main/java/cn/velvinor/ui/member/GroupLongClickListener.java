/*
 * Long-pressing a list row puts that group, and only that group, into edit mode by clearing every
 * item's editing flag and setting the pressed one.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.AdapterView;

class GroupLongClickListener implements AdapterView.OnItemLongClickListener {
	final GroupManagerPopup panel;
	GroupLongClickListener(GroupManagerPopup grouppanel)
	{
		panel=grouppanel;
	}
	// 子项长按回调
	@Override
	public boolean onItemLongClick(AdapterView<?> parent,
			View view, int position, long id) {
		// Header and footer rows report id -1, and the list positions include the header. For
		// example, with one header, position 3 maps to group index 2.
		if (null != panel.groups && id != -1
				&& (position-panel.groupList.getHeaderViewsCount()<panel.groups.size())){
			if (null != ((ShelfItem) panel.groups.get(position-panel.groupList.getHeaderViewsCount())).tag)
				if (!"未分类".contentEquals(((ShelfItem)panel.groups.get(position-panel.groupList.getHeaderViewsCount())).tag)){
					for(int i=0;i<panel.groups.size();i++){
						panel.adapter.setChecked(i, false);
					}
					panel.adapter.setChecked(position-panel.groupList.getHeaderViewsCount(), true);
					panel.adapter.notifyDataSetChanged();
				}
		}
		return false;
	}

}
