/*
 * Validates the name typed in the footer and creates the group. On success it reloads the list and
 * refreshes the shelf.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.ui.CustomToast;

class SaveGroupClickListener implements View.OnClickListener {
	final GroupManagerPopup panel;
	SaveGroupClickListener(GroupManagerPopup grouppanel)
	{
		panel=grouppanel;
	}
	@Override
	public void onClick(View view) {
		String newGroupName = panel.nameInput.getText().toString();
		// 名字为空或是保留的分类名
		boolean passCheck1 = panel.isInvalidGroupName(newGroupName);
		// On a failed check the method returns early, leaving the input panel and keyboard open so
		// the name can be corrected.
		if (true == passCheck1) {
			CustomToast.makeTextFromRes(R.string.new_group_name_illegal,
					1000).show();
			return;
		}
		// 名称不重复
		boolean passCheck2 = panel.isGroupExists(newGroupName);
		if (true == passCheck2) {
			CustomToast.makeTextFromRes(R.string.group_name_exist,
					1000).show();
			return;
		}
		// The input is hidden and the add row restored only after both checks pass, before the
		// group is actually created.
		panel.inputPanel.setVisibility(View.GONE);
		panel.hideKeyboard();
		panel.addGroupLayout.setVisibility(View.VISIBLE);

		if (null != newGroupName && !newGroupName.equals("")) {
			if (panel.addGroup(newGroupName)) {
				CustomToast.makeTextFromRes(R.string.new_group_created,
						1000).show();
				// The whole list is reloaded from storage and re-sorted, so the new group appears
				// in its sorted place, not at the end.
				panel.groups = panel.loadGroups();
				panel.adapter.setItems(panel.groups);
				// 如果当前正在书架界面则刷新下显示的图书
				if (null != MemberShelfView.current) {
					MemberShelfView.current.runRefreshTask();
				}
			} else {
				CustomToast.makeTextFromRes(R.string.new_group_create_failed,
						1000).show();
			}
		} else {
			CustomToast.makeTextFromRes(R.string.group_name_empty,
					1000).show();
		}
	}

}
