/*
 * Holds one page's mark and a fixed-size bitmap that is created lazily. draw paints the bitmap
 * only if it exists and is not recycled. getBitmapHolder asks the reader view for a new holder in
 * that case; on out-of-memory it reports a fatal error and returns the previous holder, possibly
 * null.
 */
package cn.velvinor.webreader.reader;

import android.graphics.Canvas;

public class PageSlot {

    private BitmapHolder bitmapHolder;

    private NoteItem mark;
    private int width;
    private int height;
    private ReaderView readerView;

    PageSlot(int width, int height, ReaderView readerView) {
        this.width = width;
        this.height = height;
        this.readerView = readerView;
    }

    public void draw(Canvas canvas) {
        if (bitmapHolder != null && bitmapHolder.bitmap != null && !bitmapHolder.bitmap.isRecycled()) {
            canvas.drawBitmap(bitmapHolder.bitmap, 0, 0, null);
        }
    }

    public void setMark(NoteItem mark) {
        this.mark = mark;
    }

    public NoteItem getMark() {
        return mark;
    }

    public BitmapHolder getBitmapHolder() {
        if (bitmapHolder == null || bitmapHolder.bitmap == null ||
                bitmapHolder.bitmap.isRecycled()) {
            try {
                bitmapHolder = readerView.createBitmapHolder(width, height);
            } catch (OutOfMemoryError oom) {
                readerView.bookCallback.onFatalError("内存不足，请重新开启书本");
            }
        }
        return bitmapHolder;
    }

    public void resetDirty() {
        if (bitmapHolder != null) {
            bitmapHolder.dirty = false;
        }
    }
    
    /**
     * Clears the note's waiting flag and its previous-chapter flag; PageLoadHandler reads the
     * latter to choose a jump direction.
     */
    void clearMarkFlags() {
        if (mark != null) {
            mark.waitingForWebView = false;
            mark.pendingPrevChapter = false;
        }
    }
}
