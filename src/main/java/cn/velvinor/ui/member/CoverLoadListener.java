/*
 * Image-loader callback for a book cover that acts only when loading completes, putting the loaded
 * bitmap on the target view as its background; the start, cancel and failure callbacks do nothing.
 */
package cn.velvinor.ui.member;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CoverLoadListener implements ImageLoadingListener {
    final SocialSelectHelper adapter;

    CoverLoadListener(SocialSelectHelper socialSelectHelper) {
        this.adapter = socialSelectHelper;
    }

    public void onLoadingCancelled(String imageUri, View view) {
    }

    public void onLoadingStarted(String imageUri, View view) {
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }
}
