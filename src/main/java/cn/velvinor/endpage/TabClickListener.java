package cn.velvinor.endpage;

import android.view.View;

/**
 * Binds one tab index to TabBarFragment.setSelector.
 */
class TabClickListener
  implements View.OnClickListener
{
  final TabBarFragment fragment;
  final int index;

  TabClickListener(TabBarFragment paramTabBarFragment, int paramInt)
  {
    this.fragment = paramTabBarFragment;
    this.index = paramInt;
  }

  public void onClick(View paramView)
  {
    this.fragment.setSelector(this.index);
  }
}
