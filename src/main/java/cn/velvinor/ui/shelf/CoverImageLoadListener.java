package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.b.a.b.a.FailReason;
import com.b.a.b.a.ImageLoadingListener;

/**
 * Image loader callbacks. Only the overload that receives a Bitmap does anything.
 */
class CoverImageLoadListener implements ImageLoadingListener{
    final BookListAdapter adapter;

    CoverImageLoadListener(BookListAdapter bookListAdapter) {
        this.adapter = bookListAdapter;
    }

    public void a(String s, View view, FailReason failReason) {
    }

    /**
     * The bitmap becomes the view's background, not its image content.
     */
    public void a(String arg0, View view, Bitmap loadedImage) {
        view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
    }

    public void b(String arg0, View view) {
    }

    public void a(String arg0, View view) {
    }
}
