/*
 * Owns the settings ViewPager. It fills the pager with an account web page and a shelf page and
 * keeps those page objects in the same order as the adapter's views. As an Observable, it reports
 * each newly selected index to its observers. Tab clicks arrive through selectTab and swipes
 * arrive through PagerChangeListener, so both paths end with the pager and the observers agreeing
 * on the index.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Context;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.tabview.view.pager.ListPagerAdapter;

public class SettingPagerController extends Observable implements TabSelector {

	/**
	 * Index i here matches pager position i: 0 is the web page and 1 is the shelf page.
	 */
	ArrayList pages;

	private SettingHost host;
	private ViewPager viewPager;
	private Context mContext;
	private PageStateListener listener;

	public SettingPagerController(SettingHost host,PageStateListener listener) {
		this.host = host;
		this.listener = listener;
		viewPager = this.host.getViewPager();
		mContext = this.host.getContext();
		pages = new ArrayList();
		setupPages();
	}

	private void setupPages() {
		if (viewPager.getChildCount() != 0) {
			viewPager.removeAllViews();
		}
		AccountSettingWebView softSetting = null;
		ShelfPage shelfSetting = null;
		if (host != null) {
			softSetting = new AccountSettingWebView(host.getActivity(), host
					.getBundle(), listener);
			shelfSetting = new ShelfPage(mContext, host.getBundle());
		} else {
			softSetting = new AccountSettingWebView(host.getActivity(), null, listener);
			shelfSetting = new ShelfPage(mContext, null);
		}

		pages.add(softSetting);
		pages.add(shelfSetting);

		List views = new ArrayList();
		views.add(softSetting.getView());
		views.add(shelfSetting.getView());
		ListPagerAdapter adapter = new ListPagerAdapter(views);

		viewPager.setAdapter(adapter);
		// 添加页卡选择监听
		viewPager.setOnPageChangeListener(new PagerChangeListener(this));
	}

	// 界面选择换页
	@Override
	public void selectTab(int index) {
		if (pages != null && pages.get(index) != null) {
			if (!((BaseTabView) pages.get(index)).isBusy()) {
				((BaseTabView) pages.get(index)).onShow();
			}
		}
		// Passing false jumps to the page without a scroll animation.
		viewPager.setCurrentItem(index, false);
	}

	// 把当前的页面通知observer
	public void notifyPageChanged(int index) {
		// Observable.notifyObservers does nothing unless the changed flag is set first.
		setChanged();
		notifyObservers(Integer.valueOf(index));
	}

	public BaseTabView getCurrentPage() {
		return (BaseTabView) pages.get(getCurrentIndex());
	}
	
	public int getCurrentIndex() {
		return viewPager.getCurrentItem();
	}
}
