package cn.velvinor.share;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

class ImageLoadListener implements com.b.a.b.a.d {
	final ShareFragment owner;

	ImageLoadListener(ShareFragment froot) {
		this.owner = froot;
	}

	public void a(String imageUri, View view) {

	}

	public void a(String imageUri, View view, Bitmap loadedImage) {
		if (TextUtils.isEmpty(imageUri))
			return;
		((ImageView) view).setImageBitmap(loadedImage);
	}

	public void a(String imageUri, View view, com.b.a.b.a.a_2 failReason) {

	}

	public void b(String imageUri, View view) {

	}
}
