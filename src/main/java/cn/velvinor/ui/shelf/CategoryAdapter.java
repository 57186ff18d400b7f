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
	private ArrayList items = new ArrayList();
	
	/**
	 * Keeps its own list but shares the CategoryItem objects, so setSelected changes show through
	 * the editor's list too.
	 */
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
	 * Positions past the end are ignored. Callers pass positions with header rows already removed.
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
		// The row id is the position, so ids change when the list reloads.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view == null){
			view = LayoutInflater.from(owner.mContext).inflate(2130903108, null);//View对象
		}
		TextView tagTxt = (TextView)view.findViewById(2131296668);
		RelativeLayout displayPanel = (RelativeLayout)view.findViewById(2131296667);
		LinearLayout editPanel = (LinearLayout)view.findViewById(2131296670);
		EditText tagEdit = (EditText)view.findViewById(2131296671);
		Button deleteBtn = (Button)view.findViewById(2131296673);
		Button deleteBtnGone = (Button)view.findViewById(2131296672);
		
		tagTxt.setTextColor(owner.createTextColorList(owner.mContext, owner.mContext.getResources().getColor(2131361852), 
				owner.mContext.getResources().getColor(2131361851), 
				owner.mContext.getResources().getColor(2131361852), 
				owner.mContext.getResources().getColor(2131361852), 
				owner.mContext.getResources().getColor(2131361852)));
		
		CheckBox cb = (CheckBox) view.findViewById(2131296669);
		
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
		
		// Selected rows show the edit panel. The text field takes focus only while the rename
		// button is showing.
		if(item.selected){
			displayPanel.setVisibility(View.GONE);
			editPanel.setVisibility(View.VISIBLE);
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
