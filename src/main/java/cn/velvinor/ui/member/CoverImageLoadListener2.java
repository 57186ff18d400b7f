/*
 * Receives Universal Image Loader callbacks for a shelf cover request. Only completion does
 * anything; the start, failure and cancel callbacks are left empty, so those cases fall back to
 * the display options built in ShelfBookAdapter.bindCover.
 */
package cn.velvinor.ui.member;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CoverImageLoadListener2 implements ImageLoadingListener {

	final ShelfBookAdapter adapter;

	CoverImageLoadListener2(ShelfBookAdapter adapter) {
		this.adapter = adapter;
	}

	public void onLoadingStarted(String s, View view) {
	}

	public void onLoadingComplete(String s, View view, Bitmap bitmap) {
		 // The decoded bitmap is applied as the view's background drawable, not as its image
		 // content.
		 view.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	public void onLoadingFailed(String s, View view, FailReason failReason) {
	}

	public void onLoadingCancelled(String s, View view) {
	}
}
