/*
 * Selects a page by index; SettingPagerController implements it for tab clicks.
 */
package cn.velvinor.ui.softwaresetting;

public interface TabSelector {
	public void selectTab(int index);
}
