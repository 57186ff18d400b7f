/*
 * Click handler that zooms the viewer out by a factor of 0.8 about the view centre.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
	final ImageViewerFragment owner;
	
	ZoomOutClickListener(ImageViewerFragment aIvf) {
		owner = aIvf;
	}
	
	public void onClick(View view) {
		owner.zoom(0.8f);
	}

}
