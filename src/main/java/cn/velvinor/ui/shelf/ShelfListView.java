/*
 * List view that measures to the full height of all its rows, for use inside a scrolling container
 * where it does not scroll by itself.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ShelfListView extends ListView {
    public ShelfListView(Context context) {
        super(context);
    }


    public ShelfListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShelfListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec at the largest size a MeasureSpec can hold makes ListView measure every
        // row, so its height covers all of them.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
