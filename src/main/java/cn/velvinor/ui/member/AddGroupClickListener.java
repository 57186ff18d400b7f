/*
 * Handles a tap on the footer's add-group row by showing the name input, prefilled with the next
 * unused default name, and hiding the add row.
 */
package cn.velvinor.ui.member;

import android.view.View;

class AddGroupClickListener implements View.OnClickListener {
	final GroupManagerPopup panel;
	AddGroupClickListener(GroupManagerPopup grouppanel)
	{
		panel=grouppanel;
	}
	@Override
	public void onClick(View view) {
		panel.inputPanel.setVisibility(View.VISIBLE);
		panel.fillDefaultName();
		panel.addGroupLayout.setVisibility(View.GONE);
	}

}
