// Stand-in for the GifView widget: b = setGifImage, a = setGifImageType. Shows the image it is
// given (a GIF's first frame, as its cover).
package com.ant.liao;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class GifView extends ImageView {
	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void b(InputStream is) {
		setImageBitmap(BitmapFactory.decodeStream(is));
	}

	public void a(f type) {
	}
}
