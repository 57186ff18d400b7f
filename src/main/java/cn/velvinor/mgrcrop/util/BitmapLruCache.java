/*
 * Limits the thumbnail cache by bytes rather than by entry count.
 */
package cn.velvinor.mgrcrop.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap>{
	final ImageLoader loader;

	BitmapLruCache(ImageLoader loader, int maxCacheSize) {
		super(maxCacheSize);
		this.loader = loader;
	}

	/**
	 * Example: a 100 by 100 ARGB_8888 bitmap has 400 row bytes, so it counts as 40,000 bytes
	 * against the limit.
	 */
	@Override
	protected int sizeOf(String key, Bitmap bitmap) { 
		return bitmap.getRowBytes() * bitmap.getHeight(); 
	}
}
