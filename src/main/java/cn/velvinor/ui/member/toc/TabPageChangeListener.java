/*
 * Reacts when the pager settles on a page: the page gets onShow unless it reports itself busy, and
 * the controller then tells its observers the new index. Scroll progress and scroll-state changes
 * are ignored.
 */
package cn.velvinor.ui.member.toc;

import android.support.v4.view.ViewPager;

import cn.velvinor.maintab.view.BaseTabView;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final TabPagerController controller;

    TabPageChangeListener(TabPagerController controller) {
        this.controller = controller;
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageSelected(int i) {
        if (this.controller.pages != null && this.controller.pages.get(i) != null && !((BaseTabView) this.controller.pages.get(i)).isBusy()) {
            ((BaseTabView) this.controller.pages.get(i)).onShow();
        }
        // Runs even when the page was busy, so observers learn of every selection.
        this.controller.notifyPageSelected(i);
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int i) {
    }
}
