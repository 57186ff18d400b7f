/*
 * Cancel handler for BookDialogFragment: while the host activity is finishing it uses the
 * fragment's state-loss-tolerant dismiss, otherwise the normal dismiss.
 */
package cn.velvinor.app;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	final BookDialogFragment dialog;

	DismissClickListener(BookDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (dialog.getActivity().isFinishing())
			dialog.dismissAllowingStateLoss();
		else
			dialog.dismiss();
	}
}
