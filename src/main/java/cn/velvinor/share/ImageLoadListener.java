/*
 * Universal Image Loader callback for the share fragment that acts only on success. It puts the
 * loaded bitmap into the target view, which must be an ImageView or the cast fails. Start, failure
 * and cancel events are ignored.
 */
package cn.velvinor.share;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
	final ShareFragment owner;

	ImageLoadListener(ShareFragment fragment) {
		this.owner = fragment;
	}

	public void onLoadingStarted(String imageUri, View view) {

	}

	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null or empty URI is skipped, leaving the view's current image unchanged.
		if (TextUtils.isEmpty(imageUri))
			return;
		((ImageView) view).setImageBitmap(loadedImage);
	}

	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

	}

	public void onLoadingCancelled(String imageUri, View view) {

	}
}
