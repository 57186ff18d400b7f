package cn.velvinor.ui.member;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.b.a.b.a.a_2;
import com.b.a.b.a.d;

class CoverLoadListener implements d {
    final SocialSelectHelper adapter;

    CoverLoadListener(SocialSelectHelper socialSelectHelper) {
        this.adapter = socialSelectHelper;
    }

    public void b(String imageUri, View view) {
    }

    public void a(String imageUri, View view) {
    }

    /**
     * A loaded bitmap becomes the view's background. The other three callbacks do nothing.
     */
    public void a(String imageUri, View view, Bitmap loadedImage) {
        view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
    }

    public void a(String imageUri, View view, a_2 failReason) {
    }
}
