/*
 * Bridges ViewPager swipes to SettingPagerController. When a page becomes selected, it shows that
 * page unless the page reports busy, then has the controller notify its observers of the new
 * index.
 */
package cn.velvinor.ui.softwaresetting;

import android.support.v4.view.ViewPager;

import cn.velvinor.maintab.view.BaseTabView;

class PagerChangeListener implements ViewPager.OnPageChangeListener {

	final SettingPagerController controller;

	PagerChangeListener(SettingPagerController settingpagercontroller) {
		controller = settingpagercontroller;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// ShelfPage marks itself busy at init, so its onShow is skipped here; both scroll
		// callbacks ignore their events.
		if (controller.pages != null && controller.pages.get(position) != null) {
			if (!((BaseTabView) controller.pages.get(position)).isBusy()) {
				((BaseTabView) controller.pages.get(position)).onShow();
			}
		}
		// 通知界面变化
		controller.notifyPageChanged(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
