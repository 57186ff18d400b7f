/*
 * Holds the views of one grid cell so that a recycled cell skips repeated view lookups.
 */
package cn.velvinor.mgrcrop.album;

import android.widget.Button;
import android.widget.ImageView;

class AlbumViewHolder { 
 
	final AlbumAdapter adapter;
	
	Button selectButton;
	public ImageView imageView;

	AlbumViewHolder(AlbumAdapter mgrCropAlbumAdapter){
		this.adapter = mgrCropAlbumAdapter;
	}
}
