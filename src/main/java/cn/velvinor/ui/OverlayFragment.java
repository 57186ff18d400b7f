package cn.velvinor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Waiting screen laid over the activity's content while a download runs; it takes every touch
 * so the screen below cannot be used.
 */
public class OverlayFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout overlay = new FrameLayout(getActivity());
		// ARGB with alpha 0x80 of 0xFF, so the content below shows through black at about half
		// opacity.
		overlay.setBackgroundColor(0x80000000);
		// A clickable view consumes the touches, so none reach the views underneath.
		overlay.setClickable(true);
		overlay.addView(new ProgressBar(getActivity()), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return overlay;
	}
}
