package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener
  implements AdapterView.OnItemClickListener
{
  final BookActionPopup owner;

  ItemClickListener(BookActionPopup paramBookActionPopup)
  {
    this.owner = paramBookActionPopup;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The raw list position is passed on with no header adjustment.
    this.owner.onMenuAction(paramInt);
  }
}
