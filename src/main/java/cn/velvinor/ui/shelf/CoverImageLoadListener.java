/*
 * Receives cover-image load callbacks from Universal Image Loader for the recently-read shelf
 * adapter. Only a finished load has an effect: the bitmap is wrapped in a BitmapDrawable and set
 * as the target view's background. Start, failure and cancel are ignored, which leaves whatever
 * the display options showed.
 */
package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CoverImageLoadListener implements ImageLoadingListener{
    final LastReadShelfAdapter adapter;

    CoverImageLoadListener(LastReadShelfAdapter bookListAdapter) {
        this.adapter = bookListAdapter;
    }

    public void onLoadingFailed(String s, View view, FailReason failReason) {
    }

    public void onLoadingComplete(String arg0, View view, Bitmap loadedImage) {
        view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
    }

    public void onLoadingCancelled(String arg0, View view) {
    }

    public void onLoadingStarted(String arg0, View view) {
    }
}
