/*
 * Pairs a page bitmap with a dirty flag, which PageSlot clears.
 */
package cn.velvinor.webreader.reader;

import android.graphics.Bitmap;

public class BitmapHolder {
    public Bitmap bitmap;
    public boolean dirty;
}
