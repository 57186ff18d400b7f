/*
 * Show step for ContentLoadingSmoothProgressBar: it clears the pending flag and, unless the bar
 * was stopped in the meantime, records the show time and makes the bar visible.
 */
package cn.velvinor.ui.android.smoothprogressbar;

import android.view.View;

class ShowProgressRunnable implements Runnable {
	final ContentLoadingSmoothProgressBar bar;

	ShowProgressRunnable(ContentLoadingSmoothProgressBar owner) {
		this.bar = owner;
	}

	@Override
	public void run() {
		bar.showPending = false;
		if (!bar.stopped) {
			bar.lastShownTime = System.currentTimeMillis();
			bar.setVisibility(View.VISIBLE);
		}
	}
}
