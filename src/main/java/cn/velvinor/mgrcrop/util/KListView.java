/*
 * A ListView that does not scroll by touch and measures tall enough to show all of its rows.
 */
package cn.velvinor.mgrcrop.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class KListView  extends ListView {
	 
    public KListView(Context context, AttributeSet attrs) {
            super(context, attrs);
    }
    
    public KListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are consumed here and never dispatched to the list, so drags do nothing
        // while taps still reach the rows.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height this large lets the list take the full height of its rows.
        // Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits, which sit below the two mode
        // bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
 
    
}
