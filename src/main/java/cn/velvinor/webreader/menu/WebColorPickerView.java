/*
 * Draws a scaled colour panel with two draggable markers, one for the background colour and one
 * for the font colour, and keeps their positions and sampled colours in ReadingJoyApp.sysInfo. The
 * constructor fits the panel to the screen, restores the saved marker positions and samples their
 * colours. Touch events move the markers and sample the pixels under them while they stay far
 * enough apart; on release everything is stored and the font colour goes to a WebReaderActivity
 * host. A view point (x, y) maps to panel pixel (x - left, y - top).
 */
package cn.velvinor.webreader.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.velvinor.app.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.ui.WebReaderActivity;

public class WebColorPickerView extends View {
    Context mContext;

    private Bitmap bgMarker;
    private Bitmap fontMarker;
    private Bitmap pickerBitmap;
    private Bitmap bgBitmap;
    private int width;
    private int height;
    private Paint paint;
    private int left;
    private int top;
    /**
     * Refers to the most recently constructed picker.
     */
    public static WebColorPickerView instance;
    private float scaleX;
    private float scaleY;
    private float density;
    /**
     * Marker positions used when sysInfo holds no saved coordinates.
     */
    private int defaultRX;
    private int defaultRY;
    private int defaultCX;
    private int defaultCY;
    private int savedRX;
    private int savedRY;
    private int savedCX;
    private int savedCY;

    private boolean draggingBg = false;
    private boolean draggingFont = false;
    /**
     * Live positions that follow the finger while dragging and are restored from the drop
     * positions on release.
     */
    private float bgX;
    private float bgY;
    private float fontX;
    private float fontY;
    /**
     * Accepted positions, changed only while the markers are far enough apart; these are drawn,
     * sampled and saved.
     */
    private float bgDropX;
    private float bgDropY;
    private float fontDropX;
    private float fontDropY;
    private int bgColor;
    private int fontColor;
    private int screenWidth;
    private int screenHeight;
    private double distSquared;

    public WebColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        initScreenSize();

        bgBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.web_theme_editor_color_panel);
        bgMarker = BitmapFactory.decodeResource(getResources(),
                R.drawable.web_theme_color_bgmark);
        fontMarker = BitmapFactory.decodeResource(getResources(),
                R.drawable.web_theme_color_fmark);

        density = getResources().getDisplayMetrics().density;
        // Panel margin of 13 dp rounded to pixels, e.g. density 3 gives (int)(39 + 0.5) = 39.
        left = (int) ((13 * density) + 0.5f);
        top = (int) ((13 * density) + 0.5f);
        Paint textPaint = new Paint();
        Rect rect = new Rect();

        width = bgBitmap.getWidth();
        height = bgBitmap.getHeight();
        // The width of this label, measured with a default Paint, is kept free beside the panel
        // when choosing the scale.
        String s = "背景颜色";
        textPaint.getTextBounds(s, 0, s.length(), rect);
        int textWidth = rect.width();
        int orientation = getResources().getConfiguration().orientation;
        // Portrait fits the panel to the screen width and landscape to the height; e.g. width
        // 1080, left 39, label width 50 and panel width 800 give (1080 - 78 - 50 - 30) / 800 ≈
        // 1.15, which the cap below lowers to 1.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            scaleX = ((float) (screenWidth - left * 2 - textWidth - 30) / width);
            scaleY = scaleX;
        } else {
            scaleX = ((float) (screenHeight - left * 2 - textWidth - 30) / width);
            scaleY = scaleX;
        }

        Matrix matrix = new Matrix();
        // The panel is only ever shrunk, never enlarged.
        if (scaleX > 1) {
            scaleX = 1;
            scaleY = 1;
        }
        matrix.postScale(scaleX, scaleY); // 长和宽放大缩小的比例
        try {
            pickerBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, width, height,
                    matrix, true);
        } catch (OutOfMemoryError e) {
            // When the scaled copy cannot be allocated, a message is shown and the unscaled panel
            // is used instead.
            pickerBitmap = bgBitmap;
            if (mContext instanceof WebReaderActivity) {

                ((WebReaderActivity) mContext).readerView.bookCallback
                        .onFatalError("内存不足，请重新开启书本");
            }

        }
        // From here on width and height are the scaled panel's size, used for measuring and for
        // the drag bounds.
        width = pickerBitmap.getWidth();
        height = pickerBitmap.getHeight();

        // The background marker starts on the top margin a third of the way across the inset
        // screen width; the font marker starts at the left margin, one panel height down.
        defaultRX = left + (screenWidth - 2 * left) / 3;
        defaultRY = top;
        defaultCX = left;
        defaultCY = height;

        savedRX = ReadingJoyApp.sysInfo.getInt("RXcoordinate", defaultRX);
        savedRY = ReadingJoyApp.sysInfo.getInt("RYcoordinate", defaultRY);
        savedCX = ReadingJoyApp.sysInfo.getInt("CXcoordinate", defaultCX);
        savedCY = ReadingJoyApp.sysInfo.getInt("CYcoordinate", defaultCY);
        bgColor = ReadingJoyApp.sysInfo.getInt("bgColor", 0);
        fontColor = ReadingJoyApp.sysInfo.getInt("fontColor", 0);
        // Sampling at the saved positions overrides the stored colours. If a position lies outside
        // the panel, getPixel throws and the stored colours are kept; either way they are written
        // back.
        try {
            bgColor = pickerBitmap.getPixel(savedRX - left,
                    savedRY - top);
            fontColor = pickerBitmap.getPixel(savedCX - left,
                    savedCY - top);
        } catch (Exception e) {
        }
        ReadingJoyApp.sysInfo.putInt("bgColor", bgColor);
        ReadingJoyApp.sysInfo.putInt("fontColor", fontColor);

        bgX = savedRX;
        bgY = savedRY;
        fontX = savedCX;
        fontY = savedCY;
        bgDropX = bgX;
        bgDropY = bgY;
        fontDropX = fontX;
        fontDropY = fontY;

        instance = this;
    }

    public void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    protected void onDetachedFromWindow() {
        // In the out-of-memory fallback this is bgBitmap itself.
        if (pickerBitmap != null) {
            pickerBitmap.recycle();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(pickerBitmap, left, top, null);
        // Each marker is drawn shifted up and left by the margin from its drop position.
        canvas.drawBitmap(bgMarker, bgDropX - left, bgDropY - top, null);
        canvas.drawBitmap(fontMarker, fontDropX - left, fontDropY - top, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i("pick", fontDropX + "  " + fontDropY);
        // Ignores the parent's constraints and asks for the panel size plus 45 pixels each way.
        setMeasuredDimension(width + 45, height + 45);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Squared distance from the touch to the font marker, used for a circular hit
                // test.
                double distBG = Math.pow(eventX - fontX, 2)
                        + Math.pow(eventY - fontY, 2);
                // Touch tolerance of 15 dp; e.g. density 2 gives left 26 and index 30, so the
                // background box reaches 56 pixels either side of the marker and the font circle
                // has radius 56.
                int index = (int) (15 * density);

                // The background marker is tested first, so a touch inside both targets drags only
                // the background marker.
                if ((int) eventX > bgX - left - index
                        && (int) eventX < bgX + left + index
                        && (int) eventY > bgY - top - index
                        && (int) eventY < bgY + top + index) {
                    draggingBg = true;
                    try {
                        bgColor = pickerBitmap.getPixel((int) bgX - left,
                                (int) bgY - top);
                    } catch (Exception e) {
                    }
                    ReadingJoyApp.sysInfo.putBoolean("isPicBg", false);
                    ReadingJoyApp.sysInfo.putBoolean("isSet", true);
                } else if (distBG < (left + index) * (left + index)) {

                    draggingFont = true;
                    try {
                        fontColor = pickerBitmap.getPixel((int) fontX - left,
                                (int) fontY - top);
                    } catch (Exception e) {
                    }
                }
                // Written on every press, whether or not a marker was hit.
                ReadingJoyApp.sysInfo.putInt("backId", 9);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps the live position back to the last accepted drop position, which lags
                // behind the finger if the markers came too close.
                if (draggingBg) {
                    draggingBg = false;
                    bgX = bgDropX;
                    bgY = bgDropY;
                    ReadingJoyApp.sysInfo.putBoolean("isPicBg", false);
                    ReadingJoyApp.sysInfo.putInt("bgColor", bgColor);
                }
                if (draggingFont) {
                    draggingFont = false;
                    fontX = fontDropX;
                    fontY = fontDropY;
                    ReadingJoyApp.sysInfo.putInt("isInRectOrCirle", 2);
                    ReadingJoyApp.sysInfo.putInt("fontColor", fontColor);

                }
                // These writes and the font colour push happen on every release, even when nothing
                // was dragged.
                ReadingJoyApp.sysInfo.putBoolean("isSet", true);
                ReadingJoyApp.sysInfo.putInt("RXcoordinate", (int) bgDropX);
                ReadingJoyApp.sysInfo.putInt("RYcoordinate", (int) bgDropY);
                ReadingJoyApp.sysInfo.putInt("CXcoordinate", (int) fontDropX);
                ReadingJoyApp.sysInfo.putInt("CYcoordinate", (int) fontDropY);
                if (mContext instanceof WebReaderActivity) {
                    ((WebReaderActivity) mContext).applyFontColor(fontColor);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggingBg || draggingFont) {

                    // A touch outside the panel leaves the live position unchanged, so a marker
                    // can't be dragged off the panel.
                    if (eventX > left && eventX - left < width && eventY > top
                            && eventY - top < height) {
                        if (draggingBg) {
                            bgX = eventX;
                            bgY = eventY;
                        }
                        if (draggingFont) {
                            fontX = eventX;
                            fontY = eventY;
                        }
                    }

                    // markers only move while they stay a minimum distance apart
                    distSquared = Math.pow(bgX + left - fontX, 2)
                            + Math.pow(bgY + top - fontY, 2);
                    // E.g. with bgX + left - fontX = 60 and bgY + top - fontY = 0 the sum is 3600,
                    // below 3643, so the drop positions and colours stay as they were and nothing
                    // is redrawn.
                    if (distSquared >= 3643) {
                        if (draggingBg) {
                            bgDropX = bgX;
                            bgDropY = bgY;
                            try {
                                bgColor = pickerBitmap.getPixel(
                                        (int) bgDropX - left, (int) bgDropY
                                                - top);
                            } catch (Exception e) {
                            }
                        }
                        if (draggingFont) {

                            fontDropX = fontX;
                            fontDropY = fontY;
                            try {
                                fontColor = pickerBitmap.getPixel(
                                        (int) fontDropX - left, (int) fontDropY
                                                - top);
                            } catch (Exception e) {
                            }
                        }

                        // A redraw is requested only when a drop position has changed.
                        postInvalidate();
                    }
                }
                break;
        }

        return true;
    }

}
