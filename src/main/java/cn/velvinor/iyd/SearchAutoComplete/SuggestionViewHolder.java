/*
 * Per-row cache of the title and container views, stored as the row's tag by SuggestionAdapter so
 * a reused row skips the findViewById lookups.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import android.widget.LinearLayout;
import android.widget.TextView;

class SuggestionViewHolder {
    final SuggestionAdapter adapter;
    TextView titleView;
    LinearLayout container;

    SuggestionViewHolder(SuggestionAdapter adapter) {
        this.adapter = adapter;
    }
}
