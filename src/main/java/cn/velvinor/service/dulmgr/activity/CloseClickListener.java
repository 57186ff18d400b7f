/*
 * Closes the hosting DulMgrActivity when the view this listener is attached to is clicked.
 */
package cn.velvinor.service.dulmgr.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final DulMgrActivity activity;

	CloseClickListener(DulMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
