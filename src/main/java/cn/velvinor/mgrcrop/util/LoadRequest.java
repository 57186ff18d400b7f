package cn.velvinor.mgrcrop.util;

import android.widget.ImageView;

/**
 * One pending thumbnail load for a view.
 */
class LoadRequest { 

	final ImageLoader loader;
	ImageView imageView;
	String url;
	String filePath;

	int placeholder;
	int width=0,height = 0;
	LoadRequest( ImageLoader loader,ImageView imageView, String imgurl,String cDir,int defIcon,int left,int width ){
		this.loader = loader;
		this.imageView = imageView;
		this.url = imgurl;
		this.filePath   = cDir;	
		this.placeholder = defIcon;
		// The parameter named left becomes width, and the one named width becomes height.
		this.width = left;
		this.height = width;
	}
}
