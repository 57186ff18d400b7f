/*
 * Runs the media-store query on a background thread and publishes the resulting paths to the
 * activity's grid. onPreExecute shows the progress bar, doInBackground runs the query, and
 * onPostExecute replaces the shared path list and notifies the adapter.
 */
package cn.velvinor.mgrcrop.album;

import android.os.AsyncTask;
import android.view.View;

import cn.velvinor.mgrcrop.util.MediaImageQuery;

import java.util.ArrayList;

class LoadImagesTask extends AsyncTask<Void, Void, ArrayList> {
    
	final CropAlbumActivity activity;
	LoadImagesTask(CropAlbumActivity activity){
		this.activity = activity;
	}
	
	protected ArrayList loadInBackground( Void ...params ){
    	MediaImageQuery mediaImageQuery = new MediaImageQuery();
    	return mediaImageQuery.queryImages(activity);
    }

    protected void showImages( ArrayList imgList ){
    	// Skips updating the views of an activity that is already finishing by the time the query
    	// returns.
    	if(activity==null||activity.isFinishing()){
    		return;
    	}
    	
    	activity.progressBar.setVisibility( View.GONE );
    	// Clearing first makes each load replace the list rather than append to it, so repeated
    	// reloads from media changes never duplicate paths.
    	activity.imagePaths.clear();;
    	// An empty result leaves the list empty and the progress bar hidden.
    	if(!imgList.isEmpty()){
    		activity.imagePaths.addAll( imgList );
    	}
    	activity.adapter.notifyDataSetChanged();
    }

    @Override
    protected ArrayList doInBackground( Void ...params ){
    	return loadInBackground( params );
    	
    }
    @Override
    protected void onPreExecute()
    {
    	activity.progressBar.setVisibility( View.VISIBLE );
    	super.onPreExecute();
    }

    @Override
    protected void onPostExecute( ArrayList imgList ){
    	showImages( imgList  );
    }
}
