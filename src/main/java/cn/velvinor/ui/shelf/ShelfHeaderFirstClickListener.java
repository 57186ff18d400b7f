/*
 * Shows the header's cloud sync panel when the third button container is clicked.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class ShelfHeaderFirstClickListener implements View.OnClickListener {
	final ShelfHeaderView header;
	
	ShelfHeaderFirstClickListener(ShelfHeaderView shelfHeaderView) {
		header = shelfHeaderView;
	}

	@Override
	public void onClick(View view) {
		header.syncPanel.show();
	}
}
