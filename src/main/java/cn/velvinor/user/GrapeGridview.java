/*
 * GridView that cannot scroll itself. It measures its height against a very large AT_MOST limit,
 * so it sizes itself to all of its rows rather than to its parent's height.
 */
package cn.velvinor.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class GrapeGridview extends GridView {

	public GrapeGridview(Context context) {
		super(context);
	}

	public GrapeGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GrapeGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {  
        // Returning true marks the move as handled and never passes it to the grid; down and up
        // events still reach it, so taps keep working.
        if(event.getAction() == MotionEvent.ACTION_MOVE) { 
            return true;//禁止Gridview进行滑动  
        }  
        return super.dispatchTouchEvent(event);  
    }  
      
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // The shift keeps the size inside the bits a MeasureSpec keeps for size, since its top two
        // bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(  
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }  
    
}
