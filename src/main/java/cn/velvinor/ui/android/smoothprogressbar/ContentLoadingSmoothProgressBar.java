/*
 * A SmoothProgressBar that holds ShowProgressRunnable and HideProgressRunnable, which update the
 * shared flags and lastShownTime when run. Any still queued on the view are removed on attach and
 * on detach, so none runs across a window change.
 */
package cn.velvinor.ui.android.smoothprogressbar;

import android.content.ContentProvider;
import android.content.Context;
import android.provider.MediaStore;
import android.util.AttributeSet;

public class ContentLoadingSmoothProgressBar extends SmoothProgressBar {

	ContentProvider contentProvider = null;
	MediaStore.Files mediaFiles = null;

	/**
	 * -1 means not shown. The show runnable sets it to the clock time when it makes the bar
	 * visible.
	 */
	long lastShownTime = -1;
	boolean hidePending = false;
	boolean showPending = false;
	/**
	 * When true, a pending show runnable clears its flag but leaves the bar hidden.
	 */
	boolean stopped = false;

	private final Runnable hideRunnable = new HideProgressRunnable(this);
	private final Runnable showRunnable = new ShowProgressRunnable(this);

	public ContentLoadingSmoothProgressBar(Context context, AttributeSet attrs) {
		// Passes 0 as the default style attribute, so the spbStyle theme attribute is not applied.
		super(context, attrs, 0);
	}

	private void clearCallbacks() {
		removeCallbacks(hideRunnable);
		removeCallbacks(showRunnable);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		clearCallbacks();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clearCallbacks();
	}
}
