package cn.velvinor.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

/** 一次显示一页；点屏幕左侧翻到上一页，右侧翻到下一页。 */
public class MuPDFReaderView extends ImageView {

	private final MuPDFCore core;
	private int current;
	private Bitmap bitmap;

	public MuPDFReaderView(Context context, MuPDFCore core) {
		super(context);
		this.core = core;
		setScaleType(ScaleType.FIT_CENTER);
		setBackgroundColor(getResources().getColor(com.velvinor.reader.book706741.R.color.mupdf_canvas));
	}

	public int getDisplayedViewIndex() {
		return current;
	}

	/**
	 * Out-of-range indexes are ignored, so paging stops at the first and last page.
	 */
	public void setDisplayedViewIndex(int index) {
		if (index < 0 || index >= core.countPages()) {
			return;
		}
		current = index;
		// Before layout the width is 0, so the screen width is used.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		Bitmap old = bitmap;
		bitmap = core.drawPage(index, width);
		setImageBitmap(bitmap);
		// The old bitmap is recycled only after the new one is set, so the view never draws a
		// recycled bitmap.
		if (old != null) {
			old.recycle();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Taps on the left half go back and all others go forward. Returning true for every
			// event is what delivers ACTION_UP.
			setDisplayedViewIndex(event.getX() < getWidth() / 2 ? current - 1 : current + 1);
		}
		return true;
	}
}
