/*
 * Image-loader listener that puts a finished cover bitmap into the target view; the start, failure
 * and cancel callbacks do nothing, so the view keeps whatever it showed.
 */
package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CoverLoadListener4 implements ImageLoadingListener {
    final ShelfAdapter4 adapter;

    CoverLoadListener4(ShelfAdapter4 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    /**
     * The view must be an ImageView, since it is cast before the bitmap is set.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null or empty URI skips setting the bitmap.
        if (TextUtils.isEmpty(imageUri)) {
            return;
        }
        ((ImageView) view).setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

}
