/*
 * Loads image thumbnails into ImageViews off the main thread, backed by a byte-limited memory
 * cache. display checks the cache first and otherwise queues a request. Requests go one at a time
 * to a background decode thread, and its reply, handled on the main thread, sets the bitmap and
 * lets the next request start. The instance is a process-wide singleton that must be obtained on
 * the main thread.
 */
package cn.velvinor.mgrcrop.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;
import cn.velvinor.service.util.FileUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

public class ImageLoader {

    /**
     * Replaced on every getInstance call; getCachePath uses the most recent context.
     */
    static Context mContext;
 	public LruCache<String, Bitmap> cache;
	
	/**
	 * The newest request sits on top, so the most recently requested cell is decoded first.
	 */
	private Stack pendingRequests = new Stack();  
	/**
	 * Holds the request currently at the decode thread. Idle gating keeps it to at most one entry,
	 * which the result handler removes when the reply arrives.
	 */
	Queue activeRequests = new LinkedList();
	
	 
	
	
	Handler loaderHandler;
	
	/**
	 * False from the moment a request is sent until its reply is handled, so only one decode runs
	 * at a time.
	 */
	boolean idle = true;
	/**
	 * Set by the decode thread after a thumbnail is cropped, and cleared after the next bitmap is
	 * shown, so that bitmap fades in.
	 */
	boolean animate=true;
	
	
	private static ImageLoader instance;
	
	 /**
	  * Created with the instance on the main thread, so decode replies are handled there.
	  */
	 Handler resultHandler = new LoaderResultHandler(this);
	
	private ImageLoader( Context con  ) {
		
		
		ActivityManager am = ((ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE));
		int cs = am.getMemoryClass();
		
		// Example: a memory class of 64 is capped to 32, giving 32 * 1024 * 1024 / 8 = 4,194,304
		// bytes; a memory class of 24 gives 3,145,728 bytes.
		int maxCacheSize =  ((cs>32?32:cs)*1024*1024)/8;
		//let the cache be at most one eighth of this app's memory class, capped at 32 MB
        cache =  new BitmapLruCache(this,maxCacheSize);
        
	}

	/**
	 * The first call's context fixes the cache size; later calls only update mContext.
	 */
	public static ImageLoader getInstance( Context con ){
		if (Looper.myLooper() !=  Looper.getMainLooper() ) {
		    throw new RuntimeException("Cannot instantiate outside UI thread.");
		}
		mContext = con;
		if (instance == null) instance = new ImageLoader(con);
		return instance;
	}
	
	final void setBitmap(ImageView photo, Bitmap bmp,boolean ani){

		// Cross-fades from a blank layer to the bitmap over 300 ms.
		if(ani){
			TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { 
					new ColorDrawable(android.R.color.transparent),new BitmapDrawable( bmp ) });
			
			transitionDrawable.setCrossFadeEnabled(true);
			photo.setImageDrawable(transitionDrawable);
			transitionDrawable.startTransition(300);
		}else{
			photo.setImageBitmap( bmp );
		}
	}
	 
	
	final void processQueue(){
		
		// The decode thread and its handler are created once, on first use, and reused for every
		// later request.
		if (loaderHandler==null){
			HandlerThread decodeThread = new HandlerThread("image_loader");
			decodeThread.start();
			loaderHandler = new DecodeHandler(this,decodeThread.getLooper());
		}	
		
		
		// Does nothing while a decode is outstanding; the result handler calls back here once that
		// decode finishes.
		if (idle && pendingRequests.size() > 0 ){
			LoadRequest req = (LoadRequest)pendingRequests.pop();  
			Message m = loaderHandler.obtainMessage( 1 , req);
			loaderHandler.sendMessage(m);
			idle = false; 
			activeRequests.add(req);
		}
	}
 
	public void display(ImageView photo, String imageurl,int defIcon ,int width,int height){
		
		 if (photo != null) {
		       
		        // A negative default icon skips the placeholder and leaves the current image in
		        // place.
		        if (defIcon >= 0) {
		            if (photo.getBackground() == null) 
		            	photo.setBackgroundResource(defIcon);
		            photo.setImageDrawable(null);
		        }
		        if (imageurl == null || imageurl.equals("") ) 
		        	return; 
		        // The tag marks which path the view now wants; a late result for an older path is
		        // dropped when the tags differ.
		        photo.setTag(imageurl); 
		        //if the image is in LRU cache 
		        Bitmap cacheBitmap = cache.get( imageurl+width+height );
		        if (cacheBitmap != null) { 
		        	setBitmap( photo, cacheBitmap ,false);
		        }  else {
		        	
					// A path with no dot gets no cache path, so nothing is queued for it.
					String localpath = getCachePath(imageurl);
					if(localpath!=null){
						LoadRequest request = new LoadRequest(this,photo, imageurl,localpath,defIcon ,width,height);
						enqueue(request);
					}
		        } 
		}
	}
	
	public void enqueue(LoadRequest req){
		// Drops any pending request for the same view, so a recycled view keeps only its newest
		// path.
		Iterator iter = pendingRequests.iterator();
		while (iter.hasNext())
			if (((LoadRequest)iter.next()).imageView == req.imageView)
				iter.remove();
		pendingRequests.push( req); 
		processQueue();
	}
	
	public String getCachePath(String uri ){ 
		String localpath ;
		// Example: in /a.b/c the last dot is in the folder name, so the suffix .b/c is cut at the
		// slash to .b; for /x/photo.jpg?x=1 the suffix becomes .jpg.
		int end = uri.lastIndexOf('.');
		if (end == -1){ 
			localpath = null;	
		}else{
			localpath = new StringBuilder()
	  	 	     .append(mContext.getCacheDir() .toString()).append( '/')
	  	 	     .append( FileUtils.getMD5String(uri) )
	  	 	     .append( uri.substring(end).split("[/?#]", 2)[0]   ) 
	  	 	     .toString(); 
		}
		return localpath;
	}
	
 

	
	/**
	 * Clears only the queued requests; a decode already in flight still finishes and is delivered.
	 */
	public void stop(){
		pendingRequests.clear();
	}
}
