package cn.velvinor.webview;

import android.support.v4.view.ViewPager;

class PagerChangeListener implements ViewPager.OnPageChangeListener {
    final PageManager owner;

    PagerChangeListener(PageManager pageManager) {
        owner = pageManager;
    }

    @Override
    public void z(int aArg0) {
    }

    @Override
    public void onPageScrolled(int aArg0, float aArg1,
                               int aArg2) {
    }

    /**
     * y forwards its index unchanged to PageManager.onPageSelected; z and onPageScrolled do
     * nothing.
     */
    @Override
    public void y(int index) {

        owner.onPageSelected(index);
    }
}
