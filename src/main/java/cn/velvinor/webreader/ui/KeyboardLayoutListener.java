/*
 * Detects the soft keyboard on each global layout by subtracting the anchor view's height from the
 * root view's height. It hides the fragment's bottom bar while the keyboard is open and shows it
 * again when the keyboard closes. lastDiff skips the work when the difference is unchanged, and
 * keyboardShown on the fragment limits each toggle to one per transition.
 */
package cn.velvinor.webreader.ui;

import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final NoteEditFragment reader;
	final View anchorView;
	final int screenHeight;
	private int lastDiff = 0;

	KeyboardLayoutListener(NoteEditFragment noteEditFragment, View view, int i) {
		this.reader = noteEditFragment;
		this.anchorView = view;
		this.screenHeight = i;
	}

	@Override
	public void onGlobalLayout() {
		int height = this.anchorView.getRootView().getHeight() - this.anchorView.getHeight();
		if (this.lastDiff != height) {
			this.lastDiff = height;
			// A difference above a third of the screen means the soft keyboard is open
			if (height > this.screenHeight / 3) {
				this.reader.logDebug("height diff----》" + height);
				if (!this.reader.keyboardShown) {
					this.reader.logDebug("软键盘显示");
					this.reader.bottomBar.setVisibility(View.GONE);
					this.reader.keyboardShown = true;
				}
				return;
			}
			this.reader.logDebug("height diff----》" + height);
			if (this.reader.keyboardShown) {
				this.reader.logDebug("软键盘隐藏");
				this.reader.bottomBar.setVisibility(View.VISIBLE);
				this.reader.keyboardShown = false;
			}
		}
	}
}
