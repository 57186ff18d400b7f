/*
 * Handles decode replies on the main thread. Each reply is paired with the oldest active request,
 * and the bitmap is shown only if the view's tag still names that request's path. The handler then
 * marks the loader idle and starts the next queued request.
 */
package cn.velvinor.mgrcrop.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class LoaderResultHandler extends Handler{
	
	final ImageLoader loader;
	LoaderResultHandler(ImageLoader loader){
		this.loader = loader;
	}

	 @Override
     public void handleMessage(Message msg){ 
     	if ( msg != null ){
     		switch( msg.what ){
	     		case 2: 
	     		   LoadRequest req = (LoadRequest)loader.activeRequests.remove(); 
	     		   if( req != null  && req.imageView != null && req.imageView.getTag() !=null && req.url != null){ 
						if (msg.obj instanceof Bitmap ){
							if (msg.obj !=null ){
								Bitmap newBitmap = (Bitmap)msg.obj;
								if (req.url.equals((String)req.imageView.getTag())){
									loader.setBitmap(req.imageView, newBitmap,loader.animate);
									loader.animate = false;
								}  
							} 
						}
	     		   }
	   		       break;  
	     	}
     	} 
 		// Runs for every message, so the loader never stays busy after a reply.
 		loader.idle = true;
		if (loader.loaderHandler != null){
		  loader.processQueue();
		}
     }
}
