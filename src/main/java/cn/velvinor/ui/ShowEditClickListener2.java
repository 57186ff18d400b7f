/*
 * Opens the new-category editor: shows the name field with a freshly suggested hint and hides the
 * add button; AddCategoryClickListener reverses this.
 */
package cn.velvinor.ui;

import android.view.View;

class ShowEditClickListener2
  implements View.OnClickListener
{
  final BookListPopup owner;

  ShowEditClickListener2(BookListPopup owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(View view)
  {
    this.owner.editLayout.setVisibility(View.VISIBLE);
    this.owner.updateDefaultName();
    this.owner.addButtonLayout.setVisibility(View.GONE);
  }
}
