/*
 * Touch listener on a suggestion row's container. It consumes every touch when built with
 * highlight true, which SuggestionAdapter does for books flagged new, and otherwise lets touches
 * pass on.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import android.view.MotionEvent;
import android.view.View;

class TouchHighlightListener implements View.OnTouchListener {
    final SuggestionAdapter adapter;

     private boolean highlight = false;

    public TouchHighlightListener(SuggestionAdapter adapter, boolean highlight) {
        this.adapter = adapter;
        this.highlight = highlight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return highlight ? true : false;
    }

}
