/*
 * Pairs an end-page fragment with one recommendation url and supplies a click listener that opens
 * it.
 */
package cn.velvinor.endpage;

import android.view.View;

class LinkHolder {
    final EndPageFragment fragment;
    final String url;

    public LinkHolder(EndPageFragment fragment, String title, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    public View.OnClickListener createClickListener() {
        return new LinkClickListener(this);
    }
}
