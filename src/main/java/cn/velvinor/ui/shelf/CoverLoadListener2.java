package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.b.a.b.a.a_2;
import com.b.a.b.a.d;

/**
 * Once a cover bitmap loads, it is set as the view's background. Other loading callbacks do
 * nothing.
 */
class CoverLoadListener2 implements d {
	final ShelfAdapter2 shelfAdapter;

	CoverLoadListener2(ShelfAdapter2 adapter) {
		shelfAdapter = adapter;
	}

	@Override
	public void a(String imageUri, View view) {
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
	}

	@Override
	public void a(String imageUri, View view, a_2 failReason) {
	}

	@Override
	public void b(String imageUri, View view) {
	}
}
