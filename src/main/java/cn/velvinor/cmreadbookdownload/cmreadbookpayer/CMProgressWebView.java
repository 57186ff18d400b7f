/*
 * WebView that overlays a thin horizontal progress bar, which ProgressChromeClient drives, and
 * keeps the bar pinned to the top of the visible area while the page scrolls.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class CMProgressWebView extends WebView {
    ProgressBar progressBar;

    public CMProgressWebView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        progressBar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
        // The bar is full width, 10 pixels high and placed at (0,0); AbsoluteLayout params are
        // needed because WebView positions its children absolutely.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 10, 0, 0);
        progressBar.setLayoutParams(params);
        addView(progressBar);
        setWebChromeClient(new ProgressChromeClient(this));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // Moving the bar to the new scroll offset keeps it at the visible top; otherwise it would
        // scroll away with the content.
        params.x = l;
        params.y = t;
        progressBar.setLayoutParams(params);
        super.onScrollChanged(l, t, oldl, oldt);
    }

}
