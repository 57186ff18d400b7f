/*
 * Turns double-page display on in ReaderPrefs and refreshes the owner's night buttons. It then
 * sets the book view to page animation mode 1 and redraws it, and finally refreshes the page
 * buttons.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderPrefs;

class DayModeOnClickListener implements View.OnClickListener {
    final ReaderMenuFragment2 owner;

    DayModeOnClickListener(ReaderMenuFragment2 reader) {
        owner = reader;
    }

    @Override
    public void onClick(View v) {
       
    	 // Rotate mode 1 and every other mode run the same steps here.
    	 if(ReaderPrefs.getRotateMode() == 1){
            
    		ReaderPrefs.setDoublePageEnabled(true); 
    		owner.refreshNightButtons();
    		// With no book view only the preference and the buttons change.
    		if (owner.bookView != null) {
                owner.bookView.setPageAnimMode(1);
                owner.bookView.setNeedRedraw(true);
                owner.bookView.invalidate();
            }
        }else{
           
           	ReaderPrefs.setDoublePageEnabled(true);
           	owner.refreshNightButtons();
           	if (owner.bookView != null) {
                   owner.bookView.setPageAnimMode(1);
                   owner.bookView.setNeedRedraw(true);
                   owner.bookView.invalidate();
               }
        }
        // Runs after either branch, even when there is no book view.
        owner.refreshPageButtons();
    }
}
