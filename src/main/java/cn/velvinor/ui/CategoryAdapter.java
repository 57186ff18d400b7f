package cn.velvinor.ui;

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

/**
 * Adapter over category rows. It keeps its own copy of the list, so outside changes appear only
 * after setItems.
 */
class CategoryAdapter extends BaseAdapter
{
  final BookListPopup owner;
  private ArrayList items = new ArrayList();

  public CategoryAdapter(BookListPopup paramBookListPopup, ArrayList paramArrayList)
  {
    super();
    this.owner = paramBookListPopup;
    this.items.clear();
    this.items.addAll(paramArrayList);
  }

  public void setItems(ArrayList paramArrayList)
  {
    this.items.clear();
    this.items.addAll(paramArrayList);
    notifyDataSetChanged();
  }

  /**
   * Out-of-range positions at or past the end are ignored. The caller must call
   * notifyDataSetChanged afterwards.
   */
  public void setChecked(int paramInt, boolean paramBoolean)
  {
    if ((this.items != null) && (paramInt < this.items.size()))
      ((CategoryItem)this.items.get(paramInt)).editing = paramBoolean;
  }

  @Override
  public int getCount()
  {
    return this.items.size();
  }

  @Override
  public Object getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    // The id is the position itself, so ids are never -1 for category rows.
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null)
      paramView = LayoutInflater.from(this.owner.mContext).inflate(R.layout.category_list_item, null);
    TextView localTextView = (TextView)paramView.findViewById(R.id.simple_item_text_view);
    RelativeLayout localRelativeLayout = (RelativeLayout)paramView.findViewById(R.id.sortItemLayout);
    LinearLayout localLinearLayout = (LinearLayout)paramView.findViewById(R.id.editSortItemLayout);
    EditText localEditText = (EditText)paramView.findViewById(R.id.sortNameEdittext);
    Button renameButton = (Button)paramView.findViewById(R.id.operateDoneButton);
    Button deleteButton = (Button)paramView.findViewById(R.id.operateDelButton);
    ColorStateList localColorStateList = this.owner.createTextColorList(this.owner.mContext, this.owner.mContext.getResources().getColor(R.color.theme_text_sort_down), this.owner.mContext.getResources().getColor(R.color.theme_text_sort_up), this.owner.mContext.getResources().getColor(R.color.theme_text_sort_down), this.owner.mContext.getResources().getColor(R.color.theme_text_sort_down), this.owner.mContext.getResources().getColor(R.color.theme_text_sort_down));
    localTextView.setTextColor(localColorStateList);
    CheckBox localCheckBox = (CheckBox)paramView.findViewById(R.id.sort_checkbox);
    // This runs a lookup on each bind. The checkbox shows only on the row whose tag equals the
    // trimmed current category.
    String currentCategory = this.owner.getCurrentCategory();
    localCheckBox.setVisibility(View.GONE);
    localCheckBox.setButtonDrawable(this.owner.createCheckDrawable());
    CategoryItem item = (CategoryItem)getItem(paramInt);
    if ((currentCategory != null) && (currentCategory.trim().equals(item.tag)))
    {
      localCheckBox.setVisibility(View.VISIBLE);
      localCheckBox.setChecked(true);
    }
    else
    {
      localCheckBox.setVisibility(View.GONE);
    }
    localTextView.setText(item.tag);
    localEditText.setText(item.tag);
    // Button2 is delete and button1 is rename. Touching the field swaps delete for rename.
    localEditText.setOnTouchListener(new EditTouchListener(this, deleteButton, renameButton));
    localEditText.setOnFocusChangeListener(new SelectEndOnFocusListener(this, localEditText));
    paramView.setOnLongClickListener(new ButtonSwapLongClickListener(this, deleteButton, renameButton));
    paramView.setOnClickListener(new TagSelectClickListener(this, item));
    deleteButton.setOnClickListener(new DeleteCategoryClickListener(this, item));
    renameButton.setOnClickListener(new RenameCategoryClickListener(this, item, localEditText));
    // In edit mode the plain row is hidden. The field takes focus only once the rename button is
    // showing.
    if (item.editing)
    {
      localRelativeLayout.setVisibility(View.GONE);
      localLinearLayout.setVisibility(View.VISIBLE);
      if (renameButton.getVisibility() == View.VISIBLE)
        localEditText.requestFocus();
    }
    else
    {
      localRelativeLayout.setVisibility(View.VISIBLE);
      localLinearLayout.setVisibility(View.GONE);
    }
    return paramView;
  }
}
