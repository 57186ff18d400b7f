/*
 * Lets the user pick an image from the device's media store in a grid, crop it, and return the
 * saved file's path to the caller. Intent extras choose the starting screen: with crop set to
 * "true" it opens the from path directly in the crop view; otherwise it loads the grid. mode
 * records which screen is showing and decides what the bottom button does. A media observer
 * reloads the grid when storage changes, and finishing drops pending thumbnail loads.
 */
package cn.velvinor.mgrcrop.album;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.mgrcrop.CropPaths;
import cn.velvinor.mgrcrop.cropview.CropView;
import cn.velvinor.mgrcrop.util.ImageLoader;

import java.util.ArrayList;

public class CropAlbumActivity extends IydBaseActivity{
		private View divider; 
		private LinearLayout topLayout;
		private TextView titleView ;
	 	private GridView gridView;
	  
	    /**
	     * Registered in onCreate and unregistered in onDestroy, so each observer is removed by the
	     * activity that added it.
	     */
	    private ContentObserver mediaObserver;
	    /**
	     * The same list object is handed to the adapter, so the load task fills it in place and
	     * then only needs to notify the adapter.
	     */
	    ArrayList imagePaths 	= new ArrayList();  
	    AlbumAdapter adapter ;  
	    CropView cropHelper = null;
	    ProgressBar progressBar;  
	    LinearLayout cropBar;
	    Button actionButton; 
	    ImageButton cancelButton;
	    LinearLayout gridContainer;
	    FrameLayout previewContainer;  
	   
	    String outputPath = "";  
	    String fromPath = "";  
	    /**
	     * Values of mode; BottomButtonListener switches on the literals 0, 1 and 2, so these must
	     * keep those numbers.
	     */
	    final int stateGrid    = 0;
	    final int stateRetry   = 1;
	    final int stateCropped = 2;
	    int mode = stateGrid;
	    String cropFlag = null;
	    /**
	     * Matches the literal 22 sent by MediaChangeObserver and handled by CropAlbumHandler.
	     */
	    private final int reloadMessage 	= 22;
	    
	    @Override
	    public void finish(){
	    	// Pending thumbnail requests are dropped as the activity leaves; a decode that is
	    	// already running still completes.
	    	super.finish(); 
	    	ImageLoader.getInstance(this).stop();
	    }
	    @Override
	    public void onBackPressed(){
	    	finish();
	    }
	    @Override
	    protected void onCreate(Bundle savedInstanceState) { 
	    	 
	    	// Created here on the main thread, so media-change messages are handled there. The
	    	// same handler serves as both the observer's delivery handler and its message target.
	    	Handler h = new CropAlbumHandler(this);
	    	mediaObserver = new MediaChangeObserver(this,h,h);
	    	getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,true,
	    			mediaObserver);
	    	
	    	 
	        // Any of these extras may be absent, which leaves the field null; resolveOutputPath
	        // treats a null or empty output as a request for a temporary path.
	        Bundle extras = getIntent().getExtras(); 
	        if(extras != null){ 
	            outputPath = extras.getString("output");
	            cropFlag = extras.getString("crop");
	            fromPath = extras.getString("from");
	        }   
	        
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.mgrcrop_picsel_main);
	        
	        titleView =(TextView) findViewById(R.id.mcrop_title);
	        topLayout =(LinearLayout) findViewById(R.id.mcrop_title_bar);
	        progressBar 	= (ProgressBar)findViewById(R.id.crop_album_progress_bar);
	        progressBar.setVisibility(View.GONE);
	        gridView 		= (GridView)findViewById(R.id.mcrop_main_gridview );
	        cropBar 		= (LinearLayout)findViewById(R.id.mcrop_bottom_bar);
	        actionButton 	= (Button)findViewById(R.id.button_1);
	        cancelButton 	= (ImageButton)findViewById(R.id.button_cancel);
	        gridContainer 	= (LinearLayout)findViewById(R.id.mcrop_gridview_container);
	        previewContainer= (FrameLayout)findViewById(R.id.mcrop_preview_container);
	        divider 		= findViewById(R.id.mcrop_title_divider);
	        cancelButton.setImageDrawable(getResources().getDrawable(R.drawable.mgrcrop_btn_back));
	        cancelButton.setBackgroundResource(R.drawable.mgrcrop_btn_bg);
	        actionButton.setBackgroundResource(R.drawable.mgrcrop_btn_bg);
	        
	        titleView.setBackgroundResource(R.drawable.bookshelf_nav_btn); 
	        topLayout.setBackgroundResource(R.drawable.mgrcrop_titlebar_bg);
	        divider.setBackgroundResource(R.drawable.bookshelf_segline);
	  
	        
	        // The crop view and adapter must exist before the first load or crop call below uses
	        // them.
	        cropHelper = new CropView(this);
	        adapter =  new SelectableAlbumAdapter(this,this,imagePaths);
	        gridView.setAdapter( adapter );  
	        
	        actionButton.setOnClickListener( new BottomButtonListener(this) ); 
	        cancelButton.setOnClickListener( new CancelClickListener(this));
	    
	        // Posting defers opening the crop view by 10 ms, until after onCreate has returned;
	        // fromPath is read at the moment the runnable runs.
	        if(cropFlag != null && "true".equals(cropFlag)){
	        	Handler handler = new Handler();
	        	DelayedLoadRunnable delayTask = new DelayedLoadRunnable(this);
	        	handler.postDelayed(delayTask, 10);
	        }else{
	        	loadImages();
	        }
	        
	    } 
	 
	    
	    @Override
	    protected void onDestroy(){
	    	getContentResolver().unregisterContentObserver(mediaObserver);
	    	super.onDestroy();
	    }
	    
	    /**
	     * Switches to the crop screen: hides the grid, shows the preview and crop bar, drops
	     * queued thumbnail loads, and empties the shared path list. It then hands the preview
	     * container, the path and the intent extras to the crop view.
	     */
	    final void showCropImage( String imagePath ){
	
	    	mode = stateCropped;
	    	gridContainer.setVisibility( View.GONE );
	    	previewContainer.setVisibility( View.VISIBLE );
	    	cropBar.setVisibility(View.VISIBLE); 
	    	ImageLoader.getInstance(this).stop();
	    	imagePaths.clear();
	    	cropHelper.setup(previewContainer, imagePath,getIntent().getExtras());
	    }
	     
	    final void startSaving(){
		    SaveCropTask saveTask = new SaveCropTask(this);
		    saveTask.execute();	     
	    }
	     
	    /**
	     * Example: an output extra of /sdcard/out.jpg is returned unchanged, while null or an
	     * empty string yields a new temporary path from CropPaths.
	     */
	    final String resolveOutputPath(){   
	    	if(outputPath!=null && outputPath.length()>0)
	        return outputPath;
	    	return CropPaths.newTempCropPath();
	    }
	     
	    /**
	     * Returns to the grid screen and starts a fresh media query; the task's result replaces
	     * the whole path list.
	     */
	    final void loadImages(){  
	    	mode = stateGrid;
	        gridContainer.setVisibility(View.VISIBLE);
	        cropBar.setVisibility(View.GONE);  
	        LoadImagesTask loadTask = new LoadImagesTask(this);
	    	loadTask.execute(); 
	    }
}
