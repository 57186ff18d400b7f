/*
 * Connects the grid to the crop screen: selecting a cell looks up its path in the activity's list,
 * which is the same list this adapter displays, and opens that path for cropping.
 */
package cn.velvinor.mgrcrop.album;

import android.content.Context;

import java.util.ArrayList;

class SelectableAlbumAdapter extends AlbumAdapter{
	
	final CropAlbumActivity activity;

	SelectableAlbumAdapter(CropAlbumActivity activity, Context mContext,
			ArrayList imgpaths) {
		super(mContext, imgpaths);
		this.activity = activity;
	}

	@Override
	public void onItemSelected( int position ){
        String imgPath = new String((String)(activity.imagePaths.get( position )));
        activity.showCropImage(imgPath);
    }
}
