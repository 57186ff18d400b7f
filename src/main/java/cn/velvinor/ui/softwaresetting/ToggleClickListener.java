/*
 * Click listener that flips ShelfPage's sortEnabled flag, then calls updateSortState so the page
 * applies the new value.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    
	ShelfPage main;
	
    ToggleClickListener(ShelfPage main) {
	super();
	this.main = main;
    }

    @Override
    public void onClick(View v) {
	main.sortEnabled = !main.sortEnabled;
	main.updateSortState();
    }
}
