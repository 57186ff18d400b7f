/*
 * Binds CategoryItem rows into the category list. Each row has a plain name view and an edit view
 * with a name field plus rename and delete buttons; the item's editing flag, set by
 * ItemLongClickListener through setChecked, chooses which view shows. Every bind re-finds the
 * child views, shows the check box on the row matching the current category, and attaches new
 * listeners carrying that row's item.
 */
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

class CategoryAdapter extends BaseAdapter
{
  final BookListPopup owner;
  /**
   * A separate list from BookListPopup.categoryItems holding the same item objects; it is never
   * null.
   */
  private ArrayList items = new ArrayList();

  public CategoryAdapter(BookListPopup owner, ArrayList items)
  {
    super();
    this.owner = owner;
    this.items.clear();
    this.items.addAll(items);
  }

  /**
   * Replaces the contents, not the list reference, then redraws; called after a category is added.
   */
  public void setItems(ArrayList items)
  {
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  /**
   * Only flips the editing flag; the caller must call notifyDataSetChanged. Positions at or past
   * the end are ignored.
   */
  public void setChecked(int position, boolean editing)
  {
    if ((this.items != null) && (position < this.items.size()))
      ((CategoryItem)this.items.get(position)).editing = editing;
  }

  @Override
  public int getCount()
  {
    return this.items.size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.items.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Rows are reused, so each visible state below is set on every bind to overwrite what the
    // previous item left.
    if (convertView == null)
      convertView = LayoutInflater.from(this.owner.mContext).inflate(R.layout.category_list_item, null);
    TextView nameText = (TextView)convertView.findViewById(R.id.simple_item_text_view);
    RelativeLayout itemLayout = (RelativeLayout)convertView.findViewById(R.id.sortItemLayout);
    LinearLayout editLayout = (LinearLayout)convertView.findViewById(R.id.editSortItemLayout);
    EditText nameEdit = (EditText)convertView.findViewById(R.id.sortNameEdittext);
    Button renameButton = (Button)convertView.findViewById(R.id.operateDoneButton);
    Button deleteButton = (Button)convertView.findViewById(R.id.operateDelButton);
    ColorStateList textColors = this.owner.createTextColorList(this.owner.mContext, this.owner.mContext.getResources().getColor(R.color.theme_text_sort_down), this.owner.mContext.getResources().getColor(R.color.theme_text_sort_up), this.owner.mContext.getResources().getColor(R.color.theme_text_sort_down), this.owner.mContext.getResources().getColor(R.color.theme_text_sort_down), this.owner.mContext.getResources().getColor(R.color.theme_text_sort_down));
    nameText.setTextColor(textColors);
    CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.sort_checkbox);
    String currentCategory = this.owner.getCurrentCategory();
    checkBox.setVisibility(View.GONE);
    checkBox.setButtonDrawable(this.owner.createCheckDrawable());
    CategoryItem item = (CategoryItem)getItem(position);
    // The current name is trimmed but the tag is not, so a tag with surrounding spaces never gets
    // the check box.
    if ((currentCategory != null) && (currentCategory.trim().equals(item.tag)))
    {
      checkBox.setVisibility(View.VISIBLE);
      checkBox.setChecked(true);
    }
    else
    {
      checkBox.setVisibility(View.GONE);
    }
    nameText.setText(item.tag);
    nameEdit.setText(item.tag);
    // Delete is passed as the button to hide and rename as the one to show, so touching the field
    // swaps them.
    nameEdit.setOnTouchListener(new EditTouchListener(this, deleteButton, renameButton));
    nameEdit.setOnFocusChangeListener(new SelectEndOnFocusListener(this, nameEdit));
    convertView.setOnLongClickListener(new ButtonSwapLongClickListener(this, deleteButton, renameButton));
    convertView.setOnClickListener(new TagSelectClickListener(this, item));
    deleteButton.setOnClickListener(new DeleteCategoryClickListener(this, item));
    renameButton.setOnClickListener(new RenameCategoryClickListener(this, item, nameEdit));
    if (item.editing)
    {
      itemLayout.setVisibility(View.GONE);
      editLayout.setVisibility(View.VISIBLE);
      // Focus goes to the field only while the rename button is visible, which EditTouchListener
      // arranges on touch.
      if (renameButton.getVisibility() == View.VISIBLE)
        nameEdit.requestFocus();
    }
    else
    {
      itemLayout.setVisibility(View.VISIBLE);
      editLayout.setVisibility(View.GONE);
    }
    return convertView;
  }
}
