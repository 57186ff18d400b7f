/*
 * One reusable page bitmap plus its slot index; PageData clears free while it owns the slot.
 */
package com.velvinor.readeriyd.pagecache;

import android.graphics.Bitmap;

/**
 * 缓存器
 */
public class BitmapSlot {
	public Bitmap bitmap;             //缓存中的一页
    public int id;                    //页id
    public boolean free = true;       //是否可以向此页添加数据
}
