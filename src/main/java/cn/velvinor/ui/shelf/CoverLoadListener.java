/*
 * Image-loader callback for a shelf cover: once a bitmap arrives it becomes the target view's
 * background, while failed, started and cancelled loads change nothing.
 */
package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CoverLoadListener implements ImageLoadingListener {
	final ShelfBookAdapter adapter;

	CoverLoadListener(ShelfBookAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Wraps the loaded bitmap in a new drawable on each completion and sets it as the view's
		// background.
		view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
