/*
 * Forwards a tapped list position, as given, to the owning BookActionPopup's onMenuAction.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener
  implements AdapterView.OnItemClickListener
{
  final BookActionPopup owner;

  ItemClickListener(BookActionPopup owner)
  {
    this.owner = owner;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.owner.onMenuAction(position);
  }
}
