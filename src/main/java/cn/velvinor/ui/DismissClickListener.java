/*
 * Click listener that dismisses the dialog it was built with, whichever view is clicked.
 */
package cn.velvinor.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final DismissableDialog dialog;

		DismissClickListener(DismissableDialog ed)
				{
					this.dialog = ed;
				}

				@Override
				public void onClick(View view)
				{
					this.dialog.dismiss();
				}
}
