/*
 * Backs the category list inside the editor popup. It keeps its own copy of CategoryItem objects
 * and binds each one to a row. A row shows either the category name or, when its item is selected,
 * an inline rename field with delete and done buttons. CategoryItemLongClickListener marks one
 * item selected through setSelected and then calls notifyDataSetChanged, after which getView swaps
 * that row's panels. Each bind attaches fresh listeners that capture the row's item, its EditText
 * and its two buttons, so delete and rename act on the item shown at that moment.
 */
package cn.velvinor.ui.shelf;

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

/**
 * 编辑分类项的Adapter
 */
class CategoryAdapter extends BaseAdapter{
	final CategoryEditor owner;
	/**
	 * A private copy: the constructor and setItems copy the caller's list, so later changes to
	 * CategoryEditor.categories reach the rows only through setItems.
	 */
	private ArrayList items = new ArrayList();
	
	public CategoryAdapter(CategoryEditor owner, ArrayList items){
		this.owner = owner;
		this.items.clear();
		this.items.addAll(items);
	}
	
	public void setItems(ArrayList items){
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	/**
	 * Only flips the flag, so the caller must call notifyDataSetChanged for the rows to redraw.
	 * Positions are data indices that do not count the ListView header.
	 */
	public void setSelected(int position, boolean selected){
		if(items != null && position < items.size()){
			CategoryItem item = (CategoryItem)items.get(position);
			item.selected = selected;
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view == null){
			view = LayoutInflater.from(owner.mContext).inflate(R.layout.category_list_item, null);//View对象
		}
		TextView tagTxt = (TextView)view.findViewById(R.id.simple_item_text_view);
		RelativeLayout displayPanel = (RelativeLayout)view.findViewById(R.id.sortItemLayout);
		LinearLayout editPanel = (LinearLayout)view.findViewById(R.id.editSortItemLayout);
		EditText tagEdit = (EditText)view.findViewById(R.id.sortNameEdittext);
		Button deleteBtn = (Button)view.findViewById(R.id.operateDelButton);
		Button deleteBtnGone = (Button)view.findViewById(R.id.operateDoneButton);
		
		// Every argument except the pressed colour is theme_text_sort_down, so a pressed row shows
		// theme_text_sort_up and every other state resolves to theme_text_sort_down.
		tagTxt.setTextColor(owner.createTextColorList(owner.mContext, owner.mContext.getResources().getColor(R.color.theme_text_sort_down), 
				owner.mContext.getResources().getColor(R.color.theme_text_sort_up), 
				owner.mContext.getResources().getColor(R.color.theme_text_sort_down), 
				owner.mContext.getResources().getColor(R.color.theme_text_sort_down), 
				owner.mContext.getResources().getColor(R.color.theme_text_sort_down)));
		
		CheckBox cb = (CheckBox) view.findViewById(R.id.sort_checkbox);
		
		owner.getCurrentCategory();
		cb.setVisibility(View.GONE);
		
		final CategoryItem item = (CategoryItem)getItem(position);
		tagTxt.setText(item.tag);
		tagEdit.setText(item.tag);
		
		tagEdit.setOnTouchListener((new ItemEditTouchListener(this, deleteBtn,deleteBtnGone)));
		
		tagEdit.setOnFocusChangeListener(new ItemEditFocusListener(this,tagEdit));
		
		view.setOnLongClickListener(new ItemLongClickListener2(this, deleteBtn,deleteBtnGone));
		
		view.setOnClickListener(new NoOpClickListener(this));
		
		deleteBtn.setOnClickListener(new DeleteCategoryClickListener(this, item));

		deleteBtnGone.setOnClickListener(new RenameCategoryClickListener(this,item,tagEdit));
		
		// The long-click listener clears all other flags before setting one, so at most one row
		// shows the edit panel.
		if(item.selected){
			displayPanel.setVisibility(View.GONE);
			editPanel.setVisibility(View.VISIBLE);
			// The done button becomes visible once ItemEditTouchListener sees a touch, and getView
			// never resets either button. A rebind therefore pulls focus back into the field only
			// while the user is editing.
			if(deleteBtnGone.getVisibility()==View.VISIBLE){
				tagEdit.requestFocus();
			}
		}else{
			displayPanel.setVisibility(View.VISIBLE);
			editPanel.setVisibility(View.GONE);
		}
		
		return view;
	}
}
