/*
 * Caches the views of one shelf grid cell, so GridShelfAdapter looks them up once per inflated
 * cell and reuses them through the view's tag.
 */
package cn.velvinor.ui.shelf;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ShelfItemHolder{
	TextView titleText;
	TextView countText;
	
	ImageView coverView;
	FrameLayout downloadBadge;
	CheckBox checkBox;
	
	FrameLayout checkLayout;
	
	FrameLayout statusLayout;
	ImageView pauseIcon;
	
	CircleProgressBar progressBar;
	FrameLayout progressLayout;
	
	ImageView syncIcon;
	
	ImageView favorIcon;
	ImageView recommendIcon;
}
