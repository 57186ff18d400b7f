/*
 * No-op click handler; on the panel layout it marks taps there as handled, so they never reach the
 * dismissing root.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

/**
 * 点击监听
 *
 */
class LayoutClickListener implements View.OnClickListener {
	final LayoutSettingsFragment panel;

	LayoutClickListener(LayoutSettingsFragment settingsPopupWindow) {
		panel = settingsPopupWindow;
	}

	@Override
	public void onClick(View v) {
		// 不做任何处理，拦截点击事件
	}

}
