package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Image loader callbacks; only a successful load does anything.
 */
class CoverLoadListener3 implements com.b.a.b.a.d {
	final ShelfAdapter3 adapter;

	CoverLoadListener3(ShelfAdapter3 shelfAdapter3) {
		adapter = shelfAdapter3;
	}
	
	@Override
	public void a(String imageUri, View view) {

	}

	@Override
	public void a(String imageUri, View view,
			com.b.a.b.a.a_2 failReason) {
		
	}
	@Override
	public void a(String imageUri, View view,
			Bitmap loadedImage) {
		// The loaded bitmap is set as the view's background, not its image content.
		view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
	}

	
	@Override
	public void b(String imageUri, View view) {
		
	}
}
