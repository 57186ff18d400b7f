package cn.velvinor.ui.member;

import android.view.View;

class GridItemLongClickListener implements View.OnLongClickListener {
    final ShelfBaseAdapter adapter;
    private int position;

    public GridItemLongClickListener(ShelfBaseAdapter shelfBaseAdapter, int pos) {
        this.adapter = shelfBaseAdapter;
        this.position = pos;
    }

    /**
     * Returns false when no long-click listener is set, so the event is not consumed.
     */
    public boolean onLongClick(View v) {
        return this.adapter.dispatchItemLongClick(v, this.position);
    }
}
