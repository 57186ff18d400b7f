/*
 * Closes the activity with RESULT_CANCELED and no result data when the cancel button is pressed.
 */
package cn.velvinor.mgrcrop.album;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener{
	
	final CropAlbumActivity activity;
	
	CancelClickListener(CropAlbumActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED );
		activity.finish(); 
	}
	
}
