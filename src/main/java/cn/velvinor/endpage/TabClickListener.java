/*
 * Passes a click on one tab layout to TabBarFragment.setSelector, using the position captured when
 * the listener was built.
 */
package cn.velvinor.endpage;

import android.view.View;

class TabClickListener
  implements View.OnClickListener
{
  final TabBarFragment fragment;
  final int index;

  TabClickListener(TabBarFragment fragment, int index)
  {
    this.fragment = fragment;
    this.index = index;
  }

  public void onClick(View view)
  {
    this.fragment.setSelector(this.index);
  }
}
