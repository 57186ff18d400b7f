package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.a.a_2;
import com.b.a.b.a.d;

/**
 * Shows the loaded bitmap in the target view, which must be an ImageView; other load events are
 * ignored.
 */
class CoverLoadListener4 implements d {
    final ShelfAdapter4 adapter;

    CoverLoadListener4(ShelfAdapter4 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void a(String imageUri, View view) {

    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // An empty uri skips setting the bitmap, leaving the placeholder from the display options.
        if (TextUtils.isEmpty(imageUri)) {
            return;
        }
        ((ImageView) view).setImageBitmap(loadedImage);
    }

    @Override
    public void a(String imageUri, View view, a_2 failReason) {

    }

    @Override
    public void b(String imageUri, View view) {

    }

}
