/*
 * Receives image-loader callbacks for shelf covers; when a bitmap finishes loading, it is wrapped
 * in a drawable and set as the target view's background, while start, failure and cancellation
 * leave the view unchanged.
 */
package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CoverLoadListener2 implements ImageLoadingListener {
	final ShelfAdapter2 shelfAdapter;

	CoverLoadListener2(ShelfAdapter2 adapter) {
		shelfAdapter = adapter;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The bitmap goes in as the background, not an image source, so it is drawn to fill the
		// view's bounds.
		view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
