/*
 * Closes the sort popup on any touch that reaches the root view, returning true so the event is
 * consumed.
 */
package cn.velvinor.scan;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener
{
	final SortPopupDialog owner;

	TouchDismissListener(SortPopupDialog sortPopupDialog)
	{
		owner = sortPopupDialog;
	}

	public boolean onTouch(View v, MotionEvent e)
	{
		owner.dismiss();
		return true;
	}
}
