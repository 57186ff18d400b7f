/*
 * Click handler that zooms the viewer in by a factor of 1.3 about the view centre.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {
	final ImageViewerFragment owner;
	
	ZoomInClickListener(ImageViewerFragment aIvf) {
		owner = aIvf;
	}
	
	public void onClick(View view) {
		owner.zoom(1.3f);
	}

}
