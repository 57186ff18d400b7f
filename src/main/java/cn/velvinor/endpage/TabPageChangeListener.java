package cn.velvinor.endpage;

import android.support.v4.view.ViewPager;

import cn.velvinor.maintab.view.BaseTabView;

/**
 * Forwards swipes: shows the new page when it is not busy, then notifies observers so the tab bar
 * highlight follows.
 */
class TabPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final TabPagerManager manager;

  TabPageChangeListener(TabPagerManager paramTabPagerManager)
  {
    this.manager = paramTabPagerManager;
  }

  @Override
  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  @Override
  public void onPageSelected(int paramInt)
  {
    if ((this.manager.tabPages != null) && (this.manager.tabPages.get(paramInt) != null) && (!this.manager.tabPages.get(paramInt).isBusy()))
      this.manager.tabPages.get(paramInt).onShow();
    this.manager.notifyPageSelected(paramInt);
  }

  @Override
  public void onPageScrollStateChanged(int paramInt)
  {
  }
}
