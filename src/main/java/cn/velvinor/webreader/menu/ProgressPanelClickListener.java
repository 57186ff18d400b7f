/*
 * Does nothing on click, but registering it makes the panel clickable, so taps inside it are
 * consumed there.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class ProgressPanelClickListener implements View.OnClickListener {
	final ReaderProgressFragment panel;

	ProgressPanelClickListener(ReaderProgressFragment panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
	}

}
