/*
 * Grid view that measures to its full content height, for use inside a scrolling parent where the
 * grid does not scroll by itself.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ShelfGridView extends GridView {
    public ShelfGridView(Context context) {
        super(context);
    }

    public ShelfGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShelfGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because the top two
        // bits store the mode. Measuring AT_MOST with it lets the grid report the height of every
        // row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
