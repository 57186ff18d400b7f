/*
 * Image-loader callback that MemberShelfAdapter.loadCover attaches to each cover request. Only a
 * completed load has any effect.
 */
package cn.velvinor.ui.member;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

class CoverImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

	final MemberShelfAdapter adapter;
	CoverImageLoadListener(MemberShelfAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The bitmap is applied only when the request had a non-empty URI. The view is cast to
		// ImageView, so this listener may only be attached to image views.
		if (!TextUtils.isEmpty(imageUri)) {
			((ImageView)view).setImageBitmap(loadedImage);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

}
