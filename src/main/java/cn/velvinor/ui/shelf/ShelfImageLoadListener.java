package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

class ShelfImageLoadListener implements com.b.a.b.a.d {

    final ShelfAdapter adapter;

    ShelfImageLoadListener(ShelfAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void a(String str, View view) {
    }

    @Override
    public void b(String str, View view) {
    }

    /**
     * The bitmap is set only when the image uri is non-empty; the other callbacks do nothing.
     */
    @Override
    public void a(String str, View view, Bitmap bitmap) {
        if (!TextUtils.isEmpty(str)) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }

    @Override
    public void a(String str, View view, com.b.a.b.a.a_2 loadFailReason) {
    }
}
