/*
 * Image-loader callback for shelf items that acts only when loading completes. The start, cancel
 * and failure callbacks do nothing.
 */
package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

class ShelfImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final ShelfAdapter adapter;

    ShelfImageLoadListener(ShelfAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingStarted(String str, View view) {
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        // The bitmap is set only when the loaded URI string is non-empty. The view is cast to
        // ImageView, so it must be one.
        if (!TextUtils.isEmpty(str)) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadingFailed(String str, View view, com.nostra13.universalimageloader.core.assist.FailReason loadFailReason) {
    }
}
