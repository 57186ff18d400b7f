/*
 * When the user swipes to another page, calls that page's onShow unless it reports busy, then has
 * the manager tell its observers the new index.
 */
package cn.velvinor.endpage;

import android.support.v4.view.ViewPager;

import cn.velvinor.maintab.view.BaseTabView;

class TabPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final TabPagerManager manager;

  TabPageChangeListener(TabPagerManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public void onPageSelected(int position)
  {
    if ((this.manager.tabPages != null) && (this.manager.tabPages.get(position) != null) && (!this.manager.tabPages.get(position).isBusy()))
      this.manager.tabPages.get(position).onShow();
    // Observers are notified even when the page was busy and not shown.
    this.manager.notifyPageSelected(position);
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
  }
}
