/*
 * A scroll view that calls its listener once each time scrolling reaches the bottom of the
 * content.
 */
package cn.velvinor.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private int bottomHitCount;
    private DbSource listener;

    public MyScrollView(Context c, AttributeSet a, int s) {
        super(c, a, s);
    }

    public MyScrollView(Context c, AttributeSet a) {
        super(c, a);
    }

    protected void onScrollChanged(int l, int u, int ol, int ou) {
        // notify only on the first scroll event that reaches the bottom
        if ((this.getHeight() + u) >= this.computeVerticalScrollRange()) {
            this.bottomHitCount += 1;
            if (this.listener != null && this.bottomHitCount == 1) {
                this.listener.onScrollBottom();
            }
        } else {
            this.bottomHitCount = 0;
        }
        super.onScrollChanged(l, u, ol, ou);
    }
}
