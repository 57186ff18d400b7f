package cn.velvinor.mgrcrop.album;

import android.view.View;

/**
 * Forwards a tile click with the position captured at bind time.
 */
class AlbumItemClickListener implements View.OnClickListener{
	
	final AlbumAdapter adapter;
	final int position;
 
	AlbumItemClickListener(AlbumAdapter mgrCropAlbumAdapter, int i){
		this.adapter = mgrCropAlbumAdapter;
		this.position = i;
	}

	@Override
	public void onClick(View v) {
		adapter.onItemSelected( position );
	}

}
