/*
 * Image-loader callback used by ListShelfAdapter.loadCover. Only completion acts: it sets the
 * decoded bitmap as the target view's background. Start, failure and cancel do nothing, and the
 * display options in loadCover already supply the image shown on failure.
 */
package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

class CoverLoadListener3 implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
	final ListShelfAdapter adapter;

	CoverLoadListener3(ListShelfAdapter shelfAdapter3) {
		adapter = shelfAdapter3;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		
	}
	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
	}

	
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}
}
