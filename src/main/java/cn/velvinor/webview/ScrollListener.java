/*
 * Callback receiving scroll offsets and extents for both axes.
 */
package cn.velvinor.webview;

public interface ScrollListener {
    void onPositionChanged(int scrollY, int scrollHeight, int scrollX, int scrollWidth);
}
