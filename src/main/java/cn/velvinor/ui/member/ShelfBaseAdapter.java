/*
 * Turns a flat item list into rows of numColumns cells, so a single-column list widget can show a
 * grid. getCount reports rows; getView builds a row with createRow the first time and rebinds a
 * recycled row with bindRow, and both ask the subclass's createItemView for each cell. Every
 * visible cell gets click and long-click listener objects built with the adapter and that cell's
 * flat index.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.velvinor.pullview.DensityUtil;
import cn.velvinor.ui.shelf.ItemClickListener;
import cn.velvinor.ui.shelf.ItemLongClickListener;

public abstract class ShelfBaseAdapter extends BaseAdapter {
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    private Context mContext;
    /**
     * Must stay positive, since getCount and getView divide by it.
     */
    private int numColumns;
    private int itemBackgroundRes = -1;

    protected abstract View createItemView(int i, View view, ViewGroup viewGroup);

    public abstract int getItemCount();

    public ShelfBaseAdapter(Context ctx) {
        this.mContext = ctx;
        this.numColumns = 1;
    }

    /**
     * Builds a fresh row with 10dp padding on each side, converted through DensityUtil.dip2px,
     * holding one cell per column.
     */
    private LinearLayout createRow(int position, ViewGroup parent, int width) {
        LinearLayout row = new LinearLayout(this.mContext);
        if (this.itemBackgroundRes > 0) {
            row.setBackgroundResource(this.itemBackgroundRes);
        }
        row.setPadding(DensityUtil.dip2px(this.mContext, 10.0f), DensityUtil.dip2px(this.mContext, 10.0f), DensityUtil.dip2px(this.mContext, 10.0f), DensityUtil.dip2px(this.mContext, 10.0f));
        // width is already the share of one column, so only the padding is divided
        int itemWidth = width - (row.getPaddingLeft() + row.getPaddingRight()) / this.numColumns;
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int j = 0; j < this.numColumns; j++) {
            // Flat item index of this cell; with 3 columns, row 2 holds items 6, 7 and 8.
            int pos = (this.numColumns * position) + j;
            View itemView;
            if (pos < getItemCount()) {
                itemView = createItemView(pos, null, parent);
                itemView.setVisibility(View.VISIBLE);
                View boundView = createItemView(pos, itemView, parent);
                boundView.setOnClickListener(new GridItemClickListener(this, pos));
                boundView.setOnLongClickListener(new GridItemLongClickListener(this, pos));
            } else {
                // A slot past the last item holds an invisible copy of the last item's view, so
                // the final row keeps numColumns equal-width cells; 7 items in 3 columns leave two
                // such slots.
                itemView = createItemView(getItemCount() - 1, null, parent);
                itemView.setVisibility(View.INVISIBLE);
            }
            row.addView(itemView);
            // Read after addView, because LinearLayout gives a child without layout params a
            // default set when adding it.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = itemWidth;
            itemView.setLayoutParams(lp);
        }
        return row;
    }

    /**
     * Rebinds a recycled row: each child is passed to createItemView as the view to reuse, and a
     * different returned view takes its slot.
     */
    private void bindRow(int position, ViewGroup parent, LinearLayout row, int width) {
        if (this.itemBackgroundRes > 0) {
            row.setBackgroundResource(this.itemBackgroundRes);
        }
        int itemWidth = width - (row.getPaddingLeft() + row.getPaddingRight()) / this.numColumns;
        for (int j = 0; j < this.numColumns; j++) {
            int pos = (this.numColumns * position) + j;
            View cell = row.getChildAt(j);
            // A row with fewer children than columns, as after setNumColumns grows, gets a
            // placeholder View so every slot exists.
            if (cell == null) {
                cell = new View(this.mContext);
                row.addView(cell);
            }
            ViewGroup.LayoutParams lp = cell.getLayoutParams();
            lp.width = itemWidth;
            cell.setLayoutParams(lp);
            if (pos < getItemCount()) {
                cell.setVisibility(View.VISIBLE);
                View newCell = createItemView(pos, cell, parent);
                newCell.setOnClickListener(new GridItemClickListener(this, pos));
                newCell.setOnLongClickListener(new GridItemLongClickListener(this, pos));
                if (!newCell.equals(cell)) {
                    row.removeViewAt(j);
                    row.addView(newCell, j);
                    ViewGroup.LayoutParams newLp = newCell.getLayoutParams();
                    newLp.width = itemWidth;
                    newCell.setLayoutParams(newLp);
                    newCell.setVisibility(View.VISIBLE);
                }
            } else {
                cell.setVisibility(View.INVISIBLE);
            }
        }
        // Drops children past numColumns, left over when the column count has shrunk.
        if (row.getChildCount() > this.numColumns) {
            row.removeViews(this.numColumns, row.getChildCount() - this.numColumns);
        }
    }

    final void dispatchItemClick(View view, int position) {
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(view, position, getItemId(position));
        }
    }

    /**
     * False when no listener is set, so the long press is not consumed.
     */
    final boolean dispatchItemLongClick(View view, int position) {
        if (this.itemLongClickListener != null) {
            return this.itemLongClickListener.onItemLongClick(view, position, getItemId(position));
        }
        return false;
    }

    public final void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public final void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Counts rows, not items: 7 items in 3 columns give ceil(7/3.0) = 3 rows; 0 items give 0.
     */
    public int getCount() {
        return (int) Math.ceil(getItemCount() * 1.0f / getNumColumns());
    }

    public final int getNumColumns() {
        return this.numColumns;
    }

    /**
     * Per-column width from the parent, else from the recycled row, else 0; a 1080px parent with 3
     * columns gives 360.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        int width = 0;
        if (parent != null) {
            width = parent.getWidth() / this.numColumns;
        } else if (convertView != null) {
            width = convertView.getWidth() / this.numColumns;
        }
        LinearLayout row;
        if (convertView == null) {
            row = createRow(position, parent, width);
        } else {
            row = (LinearLayout) convertView;
            bindRow(position, parent, row, width);
        }
        return row;
    }

    /**
     * Redraws because the row count and each row's cells depend on the column count.
     */
    public final void setNumColumns(int numColumn) {
        this.numColumns = numColumn;
        notifyDataSetChanged();
    }
}
