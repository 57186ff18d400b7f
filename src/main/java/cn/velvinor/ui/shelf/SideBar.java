/*
 * Vertical letter index strip that draws INDEX_LETTERS in equal-height slots. A touch picks the
 * slot under the finger, reports its letter to the TextCallback, shows it in the optional hint
 * view and highlights it. lastIndex is shared by touch handling and drawing, and reset sets it
 * back to -1. Lifting the finger queues a delayed message 1 to a SideBarHandler, and a new choice
 * cancels any such message still pending.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;

public class SideBar extends View {
    /**
     * The slot count and the drawing both follow this array's length, which is 27 here.
     */
    public static String[] INDEX_LETTERS = new String[] { "A", "B", "C", "D",
            "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    /**
     * Index of the highlighted letter, or -1 for none.
     */
    private int lastIndex = -1;
    private Paint paint = new Paint();
    private TextView hintView;
    private TextCallback listener;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLetterChangedListener(TextCallback onLetterChangedListener) {
        this.listener = onLetterChangedListener;
    }

    public void setHintView(TextView hintView) {
        this.hintView = hintView;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = lastIndex;
        final TextCallback listener = this.listener;
        // Maps the touch y to a slot. On a 540 px tall view, y = 100 gives 100/540*27 = 5.0, which
        // is "F". Indices below 0 or past the end are ignored below.
        final int c = (int) (y / getHeight() * INDEX_LETTERS.length);

        switch (action) {
        case MotionEvent.ACTION_UP:
            // Only ACTION_UP queues message 1 after 2000 ms. Down, move and cancel all go through
            // the selection branch.
            mHandler.sendEmptyMessageDelayed(1, 2000);
            break;
        default:
            // The listener fires only when the slot changes, so sliding within one letter reports
            // it once.
            if (oldChoose != c && c>=0 && c<INDEX_LETTERS.length) {
                if (listener != null) {
                    listener.onTextChosen(INDEX_LETTERS[c]);
                }

                if (this.hintView != null) {
                    // Cancels any message 1 still pending from an earlier finger up before showing
                    // the new letter.
                    mHandler.removeMessages(1);
                    hintView.setText(INDEX_LETTERS[c]);
                    hintView.setVisibility(View.VISIBLE);
                }
                lastIndex = c;
                invalidate();
            }
        }
        // The event is always consumed, so this view keeps getting the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewHeight = getHeight();

        int width = getWidth();
        // Slot height uses integer division, so a 540 px view gives 540/27 = 20.
        int singleHeight = viewHeight / INDEX_LETTERS.length;
        for (int i = 0; i < INDEX_LETTERS.length; i++) {
            paint.setColor(Color.parseColor("#696969"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // Text size is 20 px when slots are at least 20 px tall, and otherwise the slot height
            // plus one.
            if(singleHeight>=20)
                paint.setTextSize(20);
            else
                paint.setTextSize(viewHeight / INDEX_LETTERS.length + 1);
            if (i == lastIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(INDEX_LETTERS[i]) / 2;
            // Each letter's baseline sits at the bottom of its slot, 2 px lower when slots are
            // under 20 px.
            float yPos = singleHeight * i + singleHeight;
            if(singleHeight < 20){
                yPos = singleHeight * i + singleHeight + 2;
            }
            canvas.drawText(INDEX_LETTERS[i], xPos, yPos, paint);
            // Clearing the paint drops the highlight color and bold, so the next letter starts
            // from the defaults set at the top of the loop.
            paint.reset();
        }
    }

    public void setHintColor(){
        if (hintView != null) {
            hintView.setTextColor(ReadingJoyApp.app.getResources().getColor(
                    R.color.shelf_gray));
        }
    }

    /**
     * Although it is declared after the methods, this field is created when the view is
     * constructed.
     */
    private Handler mHandler = new SideBarHandler(this);

    /**
     * Clears the highlight and hides the hint view, but leaves any queued handler message in
     * place.
     */
    public void reset() {
        lastIndex = -1;
        invalidate();
        if (hintView != null) {
            hintView.setVisibility(View.INVISIBLE);
        }
    }
}
