/*
 * Switches the reader view's mode when the view allows it. If the header is hidden, it first saves
 * the header as visible and applies the medium web style's top padding, then toggles.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

import cn.velvinor.webreader.menu.ReadingStyleFragment;
import cn.velvinor.webreader.menu.style.LayoutStyle;

class ToggleModeClickListener implements View.OnClickListener {
	final WebReaderActivity activity;
	
	ToggleModeClickListener(WebReaderActivity wa) {
		super();
		activity = wa;
	}
	
	public void onClick(View view) {
		boolean mode = activity.readerView.canToggleMode();
		if (mode) {
			// Show the header first if it is hidden
			if (!ReadingStyleFragment.isHeaderVisible()) {
				ReadingStyleFragment.saveHeaderVisible(true);
				activity.readerView.setUpPadding(LayoutStyle.getWebMediumStyle(activity).paddingTop);
			}
			activity.readerView.toggleMode();
		}
	}

}
