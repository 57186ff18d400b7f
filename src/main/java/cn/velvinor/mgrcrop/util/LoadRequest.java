/*
 * One thumbnail job: the target view, the image path to decode, a derived cache file path, the
 * placeholder, and a target size, where 0 for width or height means no cropping.
 */
package cn.velvinor.mgrcrop.util;

import android.widget.ImageView;

class LoadRequest { 

	final ImageLoader loader;
	ImageView imageView;
	String url;
	String filePath;

	int placeholder;
	int width=0,height = 0;
	LoadRequest( ImageLoader loader,ImageView imageView, String url,String filePath,int placeholder,int width,int height ){
		this.loader = loader;
		this.imageView = imageView;
		this.url = url;
		this.filePath   = filePath;	
		this.placeholder = placeholder;
		this.width = width;
		this.height = height;
	}
}
