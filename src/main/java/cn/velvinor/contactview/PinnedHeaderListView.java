/*
 * Extends ListView to draw a header view pinned over the top of the list, whose visibility and
 * position follow the adapter's section state for the first visible row. The adapter must
 * implement PinnedHeaderAdapter. onMeasure sizes the header, onLayout places it and recomputes its
 * state, and dispatchDraw draws it over the rows.
 */
package cn.velvinor.contactview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

	private int headerHeight;
	private int headerWidth;
	private boolean headerVisible;
	private View headerView;
	private PinnedHeaderAdapter adapter;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void updatePinnedHeader(int firstVisiblePosition) {
		// Does nothing until a header view exists.
		if (headerView == null) {
			return;
		}

		int sectionState = adapter.getSectionState(firstVisiblePosition);

		int alpha = 255;
		// State 0 hides the header, 1 pins it at the top, and 2 slides it up and fades it as the
		// first row's bottom passes under it; any other value keeps the previous visibility.
		switch (sectionState) {
		case 0: // header gone
			headerVisible = false;
			break;

		case 1: // header visible
			adapter.setHeaderState(headerView, firstVisiblePosition, alpha);
			if (headerView.getTop() != 0) {
				headerView.layout(0, 0, headerWidth, headerHeight);
			}
			headerVisible = true;
			break;

		case 2: // header pushed up by the next section
			final View firstView = getChildAt(0);
			final int bottom = firstView.getBottom();
			final int headerHeight = headerView.getHeight();
			int y;
			// E.g. header height 40 and first row bottom 30 give y = -10 and alpha 255*30/40 =
			// 191; this local height is the header's current height, while the layout call uses
			// the measured field.
			if (bottom < headerHeight) {
				y = bottom - headerHeight;
				alpha = 255 * (headerHeight + y) / headerHeight;
			} else {
				y = 0;
				alpha = 255;
			}
			adapter.setHeaderState(headerView, firstVisiblePosition, alpha);
			if (headerView.getTop() != y) {
				headerView.layout(0, y, headerWidth, this.headerHeight + y);
			}
			headerVisible = true;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// Drawn after the rows so it covers them.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(headerView != null){
			headerView.layout(0, 0, headerWidth, headerHeight);
			updatePinnedHeader(getFirstVisiblePosition());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// A non-null adapter that does not implement PinnedHeaderAdapter fails this cast with
		// ClassCastException.
		this.adapter = (PinnedHeaderAdapter) adapter;
	}
}
