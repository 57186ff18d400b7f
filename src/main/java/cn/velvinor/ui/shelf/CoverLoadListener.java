package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.b.a.b.a.a_2;
import com.b.a.b.a.d;

/**
 * Cover load callback. Only the success callback acts: it puts the loaded bitmap into the view's
 * background.
 */
class CoverLoadListener implements d {
	final ShelfBookAdapter adapter;

	CoverLoadListener(ShelfBookAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void a(String imageUri, View view, a_2 failReason) {
	}

	@Override
	public void a(String imageUri, View view) {
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
	}

	@Override
	public void b(String imageUri, View view) {
	}
}
