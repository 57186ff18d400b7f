package cn.velvinor.webreader.menu;

import android.view.View;

/** Consumes click events so they don't pass through to the background. */
class ConsumeClickListener implements View.OnClickListener {

	final ReadingStyleFragment owner;

	ConsumeClickListener(ReadingStyleFragment fragment) {
		this.owner = fragment;
	}

	/**
	 * Intentionally empty; the click only needs to be consumed.
	 */
	@Override
	public void onClick(View v) {
	}
}
