/*
 * Click listener for the title back area; it closes the end page through the fragment's closePage.
 */
package cn.velvinor.endpage;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final EndPageFragment2 endPage;

	CloseClickListener(EndPageFragment2 endPage_arg0) {
		super();
		this.endPage = endPage_arg0;
	}

	@Override
	public void onClick(View v) {
		endPage.closePage();
	}

}
