/*
 * Dispatches the bottom bar button by the activity's mode: 2 saves the crop, 1 reloads the grid,
 * and 0 or any other value is ignored.
 */
package cn.velvinor.mgrcrop.album;

import android.view.View;

class BottomButtonListener implements View.OnClickListener{
	
	final CropAlbumActivity activity;
	BottomButtonListener(CropAlbumActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		  switch( activity.mode ){
          case 2:
        	  activity.startSaving();
        	  break; 
          case 1:  
        	  activity.loadImages(); 
        	  break; 
          case 0: 
          default: /* Do nothing */
          break;
		}
	}

}
