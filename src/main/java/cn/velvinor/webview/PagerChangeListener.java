/*
 * Connects the ViewPager listener interface to PageManager, which creates and registers this
 * object in its constructor. All page-change logic stays in the manager.
 */
package cn.velvinor.webview;

import android.support.v4.view.ViewPager;

class PagerChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * The manager that created this listener.
     */
    final PageManager owner;

    PagerChangeListener(PageManager pageManager) {
        owner = pageManager;
    }

    @Override
    public void onPageScrollStateChanged(int aArg0) {
    }

    @Override
    public void onPageScrolled(int aArg0, float aArg1,
                               int aArg2) {
    }

    /**
     * onPageSelected forwards its index unchanged to PageManager.onPageSelected; the others do
     * nothing.
     */
    @Override
    public void onPageSelected(int index) {

        owner.onPageSelected(index);
    }
}
