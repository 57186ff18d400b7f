/*
 * Wraps an inflated layout in a full-width, focusable popup that uses the bottom animation style
 * and is placed against an anchor view. The constructor inflates the layout once. Callers reach
 * its child views through findViewById to wire them, then call show and later dismiss.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.velvinor.reader.book706741.R;

public class ActionDialog2 {

	private Context mContext;
	private int layoutResId;
	private View view;
	private PopupWindow popupWindow;
	private View anchorView;

	public ActionDialog2(Context context, int layoutResID, View anchorView) {
		this.mContext = context;
		this.layoutResId = layoutResID;
		this.anchorView = anchorView;

		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A non-positive layout id leaves view and popupWindow null, so findViewById returns null
		// and show and dismiss do nothing.
		if (layoutResId > 0) {
			view = inflater.inflate(layoutResId, null);
			view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_background));

			popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.AnimBottom);
			popupWindow.setOutsideTouchable(true);

		}
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public View findViewById(int id) {
		if (view == null) {
			return null;
		}

		return view.findViewById(id);
	}
	
	/**
	 * y is passed as the vertical offset for bottom gravity. Nothing is shown if the anchor is
	 * null.
	 */
	public void show(int y) {
		if (popupWindow != null && anchorView != null) {
			popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, y);
		}
	}
}
