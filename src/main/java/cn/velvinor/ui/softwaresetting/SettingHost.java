/*
 * What the setting screen's host supplies: context, activity, start bundle, the ViewPager, the tab
 * list and current tab, plus a callback for the last tab.
 */
package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public interface SettingHost {
	public Context getContext();
	public Activity getActivity();
	public Bundle getBundle();
	public ViewPager getViewPager();
	public ArrayList getTabs();
	public int getCurrentTabIndex();
	public void onLastTabSelected();
}
