package cn.velvinor.app;

import android.graphics.Bitmap;

import cn.velvinor.webreader.reader.BitmapHolder;

/**
 * 
 *
 *	注意，object pool里面使用的bitmap一定是一个width、height的，不支持扩展
 */
public class BitmapPool {
	private static int cacheWidth;
	private static int cacheHeight;
	 
	private static BitmapHolder[] bitmapPool = new BitmapHolder[2];
	
	public static void recycleAll() {
		int i=0;
		for (BitmapHolder o : bitmapPool) {
			if (o != null && o.bitmap != null) {
				o.bitmap.recycle();
				o.bitmap = null;
				bitmapPool[i] = null;
			}
			++i;
		}
	}
	
	/**
	 * Hands out the first clean bitmap, or creates one in the first empty slot; returns null when
	 * both slots are in use, so callers must clear dirty to reuse.
	 */
	public static BitmapHolder obtainBitmap(int width, int height) {
		setSize(width, height);
		cacheWidth = width;
		cacheHeight = height;
		
		int i = 0;
		for (BitmapHolder o : bitmapPool) {
			if (o != null && o.bitmap != null && !o.bitmap.isRecycled() && !o.dirty) {
				BitmapHolder holder = o;
				holder.dirty = true;
				return holder;
			} else if (o != null && o.bitmap != null && !o.bitmap.isRecycled()) {
				++i;
				continue;
			} else {
				BitmapHolder holder = new BitmapHolder();
				holder.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				holder.dirty = true;
				bitmapPool[i] = holder;
				return holder;
			}
		}
		return null;
	}
	
	private static void setSize(int width, int height) {
		if (width != cacheWidth || height != cacheHeight) {
			recycleAll();
		}
	}
}
