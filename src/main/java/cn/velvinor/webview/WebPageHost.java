/*
 * Callbacks a screen supplies to PageManager and its pages. PageManager reads getPager,
 * getActivity and getJsonString in its constructor, and calls onShowFirstPage or onShowOtherPage
 * each time a page is selected.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.support.v4.view.ViewPager;

public interface WebPageHost {

	public void setToolbarVisible(boolean isVisible);

	public void setProgressVisible(boolean isVisible);

	public void setPageIndex(int index);

	public void runScript(String script);

	public void setTitle(String title);

	public void setUrl(String url);

	public void reload();

	public ViewPager getPager();

	public void onMenuFirstItem();

	public void onMenuSecondItem();

	/**
	 * Must be JSON with a "screenType" field; text that cannot be parsed leaves PageManager with
	 * no pages.
	 */
	public String getJsonString();

	public void onPagesReady();

	public Activity getActivity();

	public int getPageCount();

	public void onShowFirstPage();

	public void onShowOtherPage();
}
