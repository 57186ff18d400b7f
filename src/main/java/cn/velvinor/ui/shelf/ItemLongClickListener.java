/*
 * Callback for a long press on a shelf cell; returning true marks the press as consumed.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

public interface ItemLongClickListener {
	boolean onItemLongClick(View view, int position, long id);
}
