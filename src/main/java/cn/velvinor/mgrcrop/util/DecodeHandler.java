/*
 * Runs on the loader's background thread and decodes one request at a time into a downsampled
 * bitmap. It stores the bitmap in the shared cache and posts it back to the result handler as
 * message 2. Message 3 stops the thread's looper.
 */
package cn.velvinor.mgrcrop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DecodeHandler extends Handler{
	final ImageLoader loader;
	
	public  DecodeHandler(ImageLoader loader,Looper l){
		super(l);
		this.loader  = loader;
	}
	
    @Override
    public void handleMessage(Message msg){  
    	Bitmap bmp = null;
    	if (msg != null){  
    		  switch(msg.what){
    		  		case 1:
    		  			if (msg.obj != null && msg.obj instanceof LoadRequest){
			    		   	LoadRequest req = (LoadRequest)msg.obj; 
			    			String imgurl = req.url;
			    			if (imgurl == null ){
			    				break;
			    			}
			    			 //设置压缩比例
			    			final BitmapFactory.Options options = new BitmapFactory.Options();
			    		    options.inSampleSize = 1;  
			    		    // The first pass reads only the image dimensions, so the sample size
			    		    // can be chosen before any pixels are allocated.
			    		    options.inJustDecodeBounds = true; 
			    		    BitmapFactory.decodeFile(imgurl,options);
			    		   
			    		    int mCParam = options.outHeight*options.outWidth;
			    		    int mSizeInByte = mCParam*4;
			    		    // The sample size is the image's size at 4 bytes per pixel divided by
			    		    // 2,000,000. For example, 4000 by 3000 gives 48,000,000 / 2,000,000 =
			    		    // 24, while 600 by 800 gives 0, which the decoder treats as 1.
			    		    options.inSampleSize = mSizeInByte/(2000*1000) ;
		    		     
			    			options.inJustDecodeBounds = false;
			    			try{
			    				// An out-of-memory error leaves bmp null instead of ending the
			    				// thread.
			    				bmp = BitmapFactory.decodeFile(imgurl, options);
		    				} catch ( java.lang.OutOfMemoryError oome ){
		    				}
			    			// With a target size, the bitmap is center-cropped to exactly that
			    			// size and the original is recycled; the next bitmap shown then
			    			// cross-fades in.
			    			if  ( req.width !=0 && req.height!=0 && bmp != null ){   
				    			bmp = ThumbnailUtils.extractThumbnail( bmp ,
				    			    				req.width,
			    			    					req.height,
			    			    					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				    			loader.animate = true;
			    			}   
			    			if (bmp != null){
				    			if ( req.width != 0 && req.height != 0 ){
				    				
				    				// The key appends the width and height to the path, the same
				    				// form that display looks up; for example, /a.jpg at 100 by
				    				// 100 becomes /a.jpg100100. An existing entry is kept.
				    				if (loader.cache.get( imgurl+req.width+req.height ) == null ){ 
										loader.cache.put(imgurl+req.width+req.height, bmp); 
				    				} 
				    				
				    			}else{ 
				    				if (loader.cache.get( imgurl ) == null ){ 
										loader.cache.put( imgurl , bmp);
				    				} 
				    			}
				    			
	    			    	}
		
			    		} 
    				    
    					 
    					// Once a request has a path, a reply follows whether or not decoding
    					// succeeded, carrying a null bitmap on failure; this lets the loader go
    					// idle and take the next request.
    					if (loader.resultHandler != null){
    			     		Message replyMsg = loader.resultHandler.obtainMessage(2);
    			     		replyMsg.obj = bmp; 
    			     		loader.resultHandler.sendMessage(replyMsg);
    			     	}
		     		   break;
    		     case 3:
    		     	 // Quits this thread's looper, which ends the decode thread.
    		     	 Looper.myLooper().quit();
    		     	 break;
    		  }
    	}
    }
}
