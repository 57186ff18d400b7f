/*
 * Click handler that asks the owning image viewer fragment to close its page when tapped.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class ActualSizeClickListener implements View.OnClickListener {
	final ImageViewerFragment owner;
	
	ActualSizeClickListener(ImageViewerFragment aIvf) {
		owner = aIvf;
	}
	
	public void onClick(View view) {
		owner.closePage();
	}

}
