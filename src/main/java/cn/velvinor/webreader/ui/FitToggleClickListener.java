/*
 * Flips the viewer between fit-to-screen and actual-size mode, then rebuilds the image matrix for
 * that mode.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class FitToggleClickListener implements View.OnClickListener {
	final ImageViewerFragment owner;
	
	FitToggleClickListener(ImageViewerFragment aIvf) {
		owner = aIvf;
	}
	
	public void onClick(View view) {
		owner.fitMode = !owner.fitMode;
		owner.resetImage();
	}

}
