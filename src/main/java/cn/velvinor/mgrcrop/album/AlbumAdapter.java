/*
 * Backs the album grid with a list of image path strings, one cell per path showing a thumbnail
 * and a select button. Cells reuse a view holder stored in the view's tag. A button click goes
 * through a listener to onItemSelected, which subclasses override to act on the chosen position.
 */
package cn.velvinor.mgrcrop.album;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import cn.velvinor.mgrcrop.util.ImageLoader;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {

	private ArrayList items;
	private Context mContext; 
	private DisplayMetrics metrics;

	
	
	/**
	 * The context must be an Activity, because it is cast to read the default display's metrics;
	 * any other context throws ClassCastException.
	 */
	public AlbumAdapter(Context con, ArrayList imgpaths) { 
		mContext = con;
		this.items = imgpaths; 
		metrics = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}
	
 

	@Override
	public int getCount() { 
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Empty hook that each cell's button calls with that cell's position.
	 */
	public void onItemSelected( int position ){}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		
		AlbumViewHolder item = null;
		if (v == null) {  
			item = new AlbumViewHolder(this);
			v = LayoutInflater.from(mContext).inflate(R.layout.pic_selector_view, parent, false); 
			item.imageView = (ImageView)v.findViewById(R.id.pic_selector_image);
			item.selectButton = (Button)v.findViewById(R.id.pic_selector_item_button);
			v.setTag(item);
		}else{
			item = (AlbumViewHolder) v.getTag();
		}
		
		 
		// A position past the end of the list falls back to a name containing default, so the cell
		// shows the default icon.
		String itemPath ;
		if( null != items && items.size() > position )
			itemPath = (String)items.get( position );
		else  
			itemPath = "camera_default"; 
 
		if( itemPath.contains("default") )
			item.imageView.setImageResource( R.drawable.mgrcrop_default_album_icon  );
			 
		else{
			if(ImageLoader.getInstance(mContext)!=null){
				ImageLoader.getInstance(mContext).display( item.imageView , itemPath , R.drawable.mgrcrop_default_album_icon ,100,100);
			} 
		} 
		
		// A new listener is attached on every bind, so a recycled cell reports its current
		// position rather than the one it was built for.
		item.selectButton.setOnClickListener( new AlbumItemClickListener(this,position) );
		return v;
	}
 

}
