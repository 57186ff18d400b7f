/*
 * Measures text for page layout and spreads leftover line width across the elements of a line. On
 * its first call, charWidth caches widths for the first 128 chars, one shared width for all other
 * chars, and the font metrics. reset clears the table, so the next call measures widths and
 * metrics again with the paint it is given.
 */
package com.velvinor.readeriyd.support;

import android.graphics.Paint;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookEngine;
import com.velvinor.readeriyd.format.TextElement;

import java.util.List;

public class TextMeasure {
    private static float[] charWidths = null;
    private static float chineseWidth;
    public static float top;
    public static float ascent;
    public static float descent;
    public static float bottom;

    public static void reset() {
        charWidths = null;
    }

    /**
     * After the first call, the paint argument is ignored until reset.
     */
    public static float charWidth(Paint paint, char c, BookEngine engine) {
        if (charWidths == null) {
            charWidths = new float[128];
            for (int i = 0; i < charWidths.length; i++) {
                charWidths[i] = measure(paint, String.valueOf((char) i)) + AppPaths.charSpace;
            }
            chineseWidth = paint.measureText("我") + AppPaths.charSpace;
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            top = fontMetrics.top;
            ascent = fontMetrics.ascent;
            descent = fontMetrics.descent;
            bottom = fontMetrics.bottom;
            // When the font reports no ascent, the width of one CJK char stands in for the height,
            // set equally above and below the baseline.
            if(ascent==0){
                ascent = -paint.measureText("我");
                top = ascent;
                descent = -ascent;
                bottom = descent;
            }
        }
        if (c < 128) {
            return charWidths[c];
        } else {
            return chineseWidth;
        }
    }

    public static float measure(Paint paint, String text) {
        return paint.measureText(text);
    }

    public static int lineHeight(Paint paint) {
        if(paint == null)
        {
            return 0;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // For example, top -20.3 and descent 5.1 give ceil(25.4) = 26, plus 2 = 28.
        int h =(int) Math.ceil(fontMetrics.descent-fontMetrics.top);
        if(h==0){
            h = ((int) paint.measureText("我")+2);
        }else{
            h = h + 2;
        }

        return h;
    }

    public static int measureWidth(Paint paint, String text, BookEngine engine) {
        float w = measure(paint, text);
       // Adds charSpace once per char, then truncates to int.
       return (int)( w + text.length() * AppPaths.charSpace);
        
    }

    // 对齐一页
    public static void justify(List list, float w) {
        // A new line starts wherever y grows. Each finished line of two or more elements whose
        // last char code is above 32 is stretched to w. The last line is stretched only when its
        // right edge lies within one element width of w. Pages with fewer than five elements are
        // left alone.
        if (list.size() < 5) {
            return;
        }
        float y = 0;
        int start = 0;
        for (int i = 0; i < list.size(); i++) {
            float ny = ((TextElement) list.get(i)).y;
            if (ny > y) {
                if ((i - 1) > start && ((TextElement) list.get(i - 1)).chars[0] > 32) {
                    justifyRange(list, start, i - 1, w);
                }
                start = i;
            }
            y = ny;
        }
        float x = ((TextElement) list.get(list.size() - 1)).x
                + ((TextElement) list.get(list.size() - 1)).width;
        if (x < w && x > w - ((TextElement) list.get(list.size() - 1)).width) {
            justifyRange(list, start, list.size() - 1, w);

        }
    }

    // 对齐几个字符串
    public static void justifyRange(List list, int start, int end, float w) {
        if (end < start) {
            return;
        }

        TextElement te = (TextElement) list.get(end);

        // d is the gap from the last element's right edge to w; a gap of zero or less, or of 2.5
        // element widths or more, is left as it is.
        float d = w - te.x - te.width;
        if (d <= 0 || d >= ((TextElement) list.get(end)).width * 2.5f) {
            return;
        }
        // The gap is split over end-start joins. For example, start 0, end 2 and d 6 give n 3:
        // element 0 widens by 3, element 1 moves 3 and widens by 3, and element 2 moves 6, so the
        // line ends exactly at w.
        float n = d / (end - start);
        int c = 0;
        for (; start < end; start++) {
            c++;
            ((TextElement) list.get(start)).width += n;
            ((TextElement) list.get(start + 1)).x += c * n;

        }
    }
}
