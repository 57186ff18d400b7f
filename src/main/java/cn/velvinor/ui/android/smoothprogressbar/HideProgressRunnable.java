/*
 * Hide step for ContentLoadingSmoothProgressBar: it clears the pending flag, resets lastShownTime
 * to -1 and sets the bar GONE.
 */
package cn.velvinor.ui.android.smoothprogressbar;

import android.view.View;

class HideProgressRunnable implements Runnable {
	final ContentLoadingSmoothProgressBar bar;

	HideProgressRunnable(ContentLoadingSmoothProgressBar bar) {
		this.bar = bar;
	}

	@Override
	public void run() {
		bar.hidePending = false;
		bar.lastShownTime = -1;
		bar.setVisibility(View.GONE);
	}
}
