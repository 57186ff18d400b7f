/*
 * Reloads the grid on the main thread when the media observer reports a change as message 22,
 * except when the activity was opened in direct crop mode.
 */
package cn.velvinor.mgrcrop.album;

import android.os.Handler;
import android.os.Message;

class CropAlbumHandler extends Handler{
	
	final CropAlbumActivity activity;
	CropAlbumHandler(CropAlbumActivity activity){
		this.activity = activity;
	}
    
	@Override
	public void handleMessage(Message msg){
		switch (msg.what){
			case 22:   
				if(activity.cropFlag == null || !"true".equals(activity.cropFlag)){
					activity.loadImages();
				}
			default:
				break;
		}
	}
	
    
}
