/*
 * Receives Universal Image Loader callbacks for shelf covers and acts only on success, putting the
 * loaded bitmap into the target view. The start, failure and cancel callbacks do nothing, which
 * leaves the placeholders set in GridShelfAdapter.bindCover in place.
 */
package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CoverLoadListener5 implements
		ImageLoadingListener {

	final GridShelfAdapter adapter;
	
	CoverLoadListener5(GridShelfAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		if (!TextUtils.isEmpty(imageUri)) {
			// The view is cast without a check, so this listener works only with ImageView
			// targets.
			ImageView coverView = (ImageView) view;
			coverView.setImageBitmap(loadedImage);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

}
