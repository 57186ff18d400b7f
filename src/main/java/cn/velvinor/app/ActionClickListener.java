/*
 * Closes the owning web fragment's page whenever the attached view is clicked.
 */
package cn.velvinor.app;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final BaseWebFragment fragment;

	ActionClickListener(BaseWebFragment frag) {
		fragment = frag;
	}

	@Override
	public void onClick(View v) {
		fragment.closePage();
	}
}
