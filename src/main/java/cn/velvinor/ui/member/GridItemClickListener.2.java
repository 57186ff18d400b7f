package cn.velvinor.ui.member;

import android.view.View;

/**
 * Captures the item index at bind time and forwards clicks to the adapter's registered listener.
 */
class GridItemClickListener implements View.OnClickListener {
    final ShelfBaseAdapter adapter;
    private int position;

    public GridItemClickListener(ShelfBaseAdapter shelfBaseAdapter, int pos) {
        this.adapter = shelfBaseAdapter;
        this.position = pos;
    }

    public void onClick(View v) {
        this.adapter.dispatchItemClick(v, this.position);
    }
}
