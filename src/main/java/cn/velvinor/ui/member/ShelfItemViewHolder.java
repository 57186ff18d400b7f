/*
 * Holds one ShelfItemAdapter row's select frame and text view, plus the owning adapter.
 */
package cn.velvinor.ui.member;

import android.widget.ImageView;
import android.widget.TextView;

public class ShelfItemViewHolder {
    ImageView selectFrame;
    TextView item;
    final ShelfItemAdapter owner;

    public ShelfItemViewHolder(ShelfItemAdapter owner) {
        this.owner = owner;
    }
}
