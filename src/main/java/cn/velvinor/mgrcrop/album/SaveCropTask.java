/*
 * Saves the current crop off the main thread and then closes the activity with the outcome. The
 * background step resolves the output path and writes the crop. A failed save yields null, which
 * becomes RESULT_CANCELED with no data; success returns RESULT_OK with the path under the output
 * extra.
 */
package cn.velvinor.mgrcrop.album;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

class SaveCropTask extends AsyncTask<Void, Void, Intent>{
	    final CropAlbumActivity activity;
	
	    SaveCropTask(CropAlbumActivity activity){
			this.activity = activity;
		}

		protected Intent saveCropInBackground(Void... params) {
	    	String outPath = activity.resolveOutputPath();
	    	if (!activity.cropHelper.saveCrop( outPath )) {
	    		return null;
	    	}
	    	Intent result = new Intent();
	    	result.putExtra( "output" , outPath );
	    	return result;
	    }

	    protected void deliverResult( Intent result ){
			activity.setResult(result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
	    	activity.finish();
	    	    	
	    }

	    @Override
	    protected Intent doInBackground( Void ...params ){
	    	return saveCropInBackground( params );
	    }

	    @Override
	    protected void onPostExecute( Intent result ){
	    	deliverResult( result );
	    }
	    @Override
	    protected void onPreExecute()
	    {
			activity.progressBar.setVisibility( View.VISIBLE );
	    	super.onPreExecute();
	    }
	}
