/*
 * Keeps a three-page window of prepared pages (previous, current, next) and a pool of at most
 * three page bitmaps. addLast and addFirst shift the window one step, recycling the page pushed
 * off the far end. obtainBitmap hands out free slots for new pages to draw into. The shift locks
 * Object.class, the same monitor PageData.recycle and FileUtil use, while releaseBitmaps locks
 * this cache; close nulls both arrays and must be the last call.
 */
package com.velvinor.readeriyd.pagecache;

import android.graphics.Bitmap;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.pagination.BookStream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 页面缓存器（分前后三页，前一页，当前页和后一页，中间是当前页，两边是前一页和后一页）
 * position 0-前一页 1-当前页 2-后一页
 */
public class PageCache {
	
	private PageData[] pages = new PageData[3]; // 总共三页，两边是前一页和后一页，中间是当前页，当一页翻到后一页时，左边那页被回收掉
	public List bitmaps = new ArrayList();

	/**
	 * Example: window [A,B,C] with addLast(D) recycles A and leaves [B,C,D], and addFirst(Z) on
	 * [A,B,C] recycles C and leaves [Z,A,B]. A null page is shifted in as an empty end, unless the
	 * far end is already empty, in which case the window stays unchanged.
	 */
	private void insert(PageData page, boolean fromStart, BookStream data, BookView view) {
		synchronized (Object.class) {
			if (fromStart) { // 从当前页向后页翻
				if (page == null && pages[2] == null) { // 同时是最后两页时不处理
					return;
				}
				if (pages[0] != null) {
					pages[0].recycle();
					pages[0] = null;
				}
				pages[0] = pages[1];
				pages[1] = pages[2];
				pages[2] = page;
			} else { // 从当前页向前页翻
				if (page == null && pages[0] == null) { // 同时是第一页和第一页时不处理
					return;
				}
				if (pages[2] != null) {
					pages[2].recycle();
					pages[2] = null;
				}
				pages[2] = pages[1];
				pages[1] = pages[0];
				pages[0] = page;
			}
		}
	}

	public synchronized void releaseBitmaps() {
		if (bitmaps != null) {
			Iterator it = bitmaps.iterator();
			while (it.hasNext()) {
				BitmapSlot bs = (BitmapSlot) it.next();
				if (bs.bitmap != null) {
					bs.bitmap.recycle();
					bs.bitmap = null;
				}
			}
			bitmaps.clear();
		}
	}
	
	/**
	 * @return 前一页/当前页/后一页
	 */
	public PageData[] getPages() {
		return pages;
	}

	/**
	 * 获取缓存页面总大小
	 */
	public int getTotalSize() {
		int sum = 0;
		for (PageData page : pages) {
			if (page != null)
				sum += page.getSize();
		}
		return sum;
	}

	/**
	 * Returns the first free slot. Otherwise it grows the pool up to three slots, each new slot
	 * taking its list index as id, and it returns null once three slots exist and none is free.
	 */
	public BitmapSlot obtainBitmap(int width, int height) {
		BitmapSlot result = null;
		Iterator it = bitmaps.iterator();
		while (it.hasNext()) {
			BitmapSlot slot = (BitmapSlot) it.next();
			if (slot.free) {
				result = slot;
				break;
			}
		}
		if (result == null) {
			int s = bitmaps.size();
			if (s < 3) {
				result = new BitmapSlot();
				try {
					result.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				} catch (OutOfMemoryError error) {
					try {
						if (result.bitmap != null && !result.bitmap.isRecycled()) {
							result.bitmap.recycle();
							result.bitmap = null;
						}
						result.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
					} catch (Exception e) {
					} catch (OutOfMemoryError e) {
					}
				}
				result.id = s;
				bitmaps.add(result);
			}
		}
		return result;
	}

	public void addLast(PageData page, BookStream data, BookView view) {
		insert(page, true, data, view);
	}

	public void addFirst(PageData page, BookStream data, BookView view) {
		insert(page, false, data, view);
	}

	public void close() {
		releaseBitmaps();
		pages = null;
		bitmaps = null;
	}

	
}
