package cn.velvinor.scan;

import android.view.View;

class ContentClickListener implements View.OnClickListener
{
	final SortPopupDialog owner;

	ContentClickListener(SortPopupDialog sortPopupDialog)
	{
		owner = sortPopupDialog;
	}

	/**
	 * Does nothing on purpose; setting a click listener makes the panel consume touches so they
	 * don't reach the dismissing root view.
	 */
	public void onClick(View v)
	{
		// Consumes clicks on the content so they do not dismiss the dialog.
	}
}
