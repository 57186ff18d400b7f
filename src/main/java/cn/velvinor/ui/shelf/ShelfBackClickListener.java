/*
 * Closes the shelf page through the fragment when the left title-bar button is clicked.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class ShelfBackClickListener implements View.OnClickListener {
	final ShelfFragment shelf;
	
	ShelfBackClickListener(ShelfFragment shelfFragment) {
		super();
		this.shelf = shelfFragment;
	}
	@Override
	public void onClick(View view) {
		shelf.closePage();
	}
}
