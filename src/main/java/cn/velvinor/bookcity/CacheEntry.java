/*
 * Holds one key and bitmap pair of the BitmapCache memory list.
 */
package cn.velvinor.bookcity;

import android.graphics.Bitmap;

class CacheEntry {
	final BitmapCache owner;
	String key;
	Bitmap bitmap; // can be null

	CacheEntry(BitmapCache owner) {
		this.owner = owner;
	}
}
