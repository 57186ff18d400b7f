/*
 * Caches a SourceListAdapter row's icon and title views, with a reference to that adapter.
 */
package cn.velvinor.ui;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder
{
  final SourceListAdapter binder;
  ImageView iconView;
  TextView titleView;

  public ViewHolder(SourceListAdapter binder)
  {
    this.binder = binder;
  }
}
