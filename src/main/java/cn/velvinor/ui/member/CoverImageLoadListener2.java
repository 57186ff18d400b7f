package cn.velvinor.ui.member;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.b.a.b.a.a_2;
import com.b.a.b.a.d;

/**
 * Image-load callback for covers; only the success callback does anything.
 */
class CoverImageLoadListener2 implements d {

	final ShelfBookAdapter adapter;

	CoverImageLoadListener2(ShelfBookAdapter adapter) {
		this.adapter = adapter;
	}

	public void a(String s, View view) {
	}

	public void a(String s, View view, Bitmap bitmap) {
		 // The loaded bitmap is also set as the view background, in addition to whatever the
		 // loader does with the image.
		 view.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	public void a(String s, View view, a_2 failReason) {
	}

	public void b(String s, View view) {
	}
}
