/*
 * List adapter for the group popup. Each row shows a group name, a check mark on the current
 * group, and an edit panel for renaming or deleting. Each call to getView inflates a fresh row and
 * attaches new listeners bound to that row's ShelfItem. Those listeners reach the shared
 * GroupManagerPopup through the panel field. Edit mode is driven by each item's editing flag,
 * which GroupLongClickListener sets through setChecked before calling notifyDataSetChanged.
 */
package cn.velvinor.ui.member;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

class ShelfOptionsDialog extends BaseAdapter {

	/**
	 * Holds the adapter's own copy of the list. Changes to the caller's list show only after
	 * setItems.
	 */
	private ArrayList items = new ArrayList();
	final GroupManagerPopup panel;
	public ShelfOptionsDialog(GroupManagerPopup grouppanel, ArrayList itemTxtList) {
		super();
		panel=grouppanel;
		items.clear();
		items.addAll(itemTxtList);
	}

	/**
	 * Replaces the contents and redraws the rows. SaveGroupClickListener calls it after a group is
	 * created.
	 */
	public void setItems(ArrayList itemTxtList) {
		items.clear();
		items.addAll(itemTxtList);
		this.notifyDataSetChanged();
	}

	/**
	 * Indices at or past the end are ignored. The caller must call notifyDataSetChanged itself to
	 * redraw.
	 */
	public void setChecked(int index, boolean value) {
		if (null != this.items && index < items.size()) {
			((ShelfItem) items.get(index)).editing = value;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returning the position gives real rows non-negative ids, which lets
		// GroupLongClickListener tell them apart from the header and footer, whose id is -1.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every row is inflated again and its listeners rebuilt each
		// time the list draws.
		View contentView = LayoutInflater.from(panel.mContext).inflate(
				R.layout.group_option_item_layout, null);
		TextView groupNameTxt = (TextView) contentView.findViewById(R.id.group_option_item_tv);
		RelativeLayout groupDisplayPanel = (RelativeLayout) contentView
				.findViewById(R.id.group_option_item_view_panel);
		LinearLayout groupEditPanel = (LinearLayout) contentView
				.findViewById(R.id.group_option_item_edit_panel);
		EditText groupNameInput = (EditText) contentView
				.findViewById(R.id.group_option_item_edit);
		Button groupNameOk = (Button) contentView
				.findViewById(R.id.group_option_item_edit_ok);
		Button groupNameDelete = (Button) contentView
				.findViewById(R.id.group_option_item_edit_delete);
		ColorStateList colorList = panel.buildTextColorList(panel.mContext,
				panel.mContext.getResources().getColor(R.color.white_text_color),
				panel.mContext.getResources().getColor(R.color.btn_892829_normal),
				panel.mContext.getResources().getColor(R.color.white_text_color),
				panel.mContext.getResources().getColor(R.color.white_text_color),
				panel.mContext.getResources().getColor(R.color.white_text_color));
		groupNameTxt.setTextColor(colorList);
		CheckBox mCheckBox = (CheckBox) contentView.findViewById(R.id.group_manager_check_box);
		//给单选框赋值
		String groupname=panel.currentGroupName();
		mCheckBox.setVisibility(View.GONE);
		mCheckBox.setButtonDrawable(panel.createCheckDrawable());
		final ShelfItem group = (ShelfItem) this.getItem(position);
		// The check mark is shown only on the row whose name equals the trimmed current group
		// name.
		if(groupname.trim().equals(group.tag)){
			mCheckBox.setVisibility(View.VISIBLE);
			mCheckBox.setChecked(true);
		}
		else
			mCheckBox.setVisibility(View.GONE);
		groupNameTxt.setText(group.tag);
		groupNameInput.setText(group.tag);
		groupNameInput.setOnTouchListener(new EditTouchListener(this,groupNameDelete,groupNameOk,groupNameInput));
		groupNameInput.setOnFocusChangeListener(new EditFocusListener(this,groupNameInput));//获得焦点时光标移到末尾
		contentView.setOnLongClickListener(new ItemLongClickListener2(this,groupNameDelete,groupNameOk));
		contentView.setOnClickListener(new ItemClickListener3(this,group));
		groupNameDelete.setOnClickListener(new DeleteClickListener(this,group));
		// The OK button receives this row's item and its name field for the rename.
		groupNameOk.setOnClickListener(new RenameConfirmListener(this,group,groupNameInput));
		// An editing row swaps the name display for the edit panel. Focus goes to the field only
		// when the OK button is visible, which EditTouchListener arranges.
		if (group.editing) {
			groupDisplayPanel.setVisibility(View.GONE);
			groupEditPanel.setVisibility(View.VISIBLE);
			if(groupNameOk.getVisibility()==View.VISIBLE){
				groupNameInput.requestFocus();
			}
		} else {
			groupDisplayPanel.setVisibility(View.VISIBLE);
			groupEditPanel.setVisibility(View.GONE);
		}
		return contentView;
	}

}
