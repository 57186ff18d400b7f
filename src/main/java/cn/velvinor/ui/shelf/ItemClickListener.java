/*
 * Callback for a tap on a shelf cell, given its view, position and id.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

public interface ItemClickListener {
	void onItemClick(View view, int position, long id);
}
