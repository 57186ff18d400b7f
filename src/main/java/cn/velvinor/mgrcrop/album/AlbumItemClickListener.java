/*
 * Forwards a cell's button click to the adapter's onItemSelected, passing the position captured
 * when the cell was bound.
 */
package cn.velvinor.mgrcrop.album;

import android.view.View;

class AlbumItemClickListener implements View.OnClickListener{
	
	final AlbumAdapter adapter;
	final int position;
 
	AlbumItemClickListener(AlbumAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.onItemSelected( position );
	}

}
