/*
 * Caches one book row's child views, so ShelfBookAdapter looks each of them up once per inflated
 * row and reuses them through the row's tag when the row is recycled.
 */
package cn.velvinor.ui.member;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velvinor.ui.shelf.CircleProgressBar;

class BookViewHolder {

	ImageView coverView;
	
	ImageView favorIcon;
	
	ImageView recommendIcon;
	
	ImageView downloadIcon; 
	
	FrameLayout progressContainer;
	
	CircleProgressBar circleProgress; 
	
	TextView badgeView;
	
	TextView titleView; 
	
	TextView authorView; 
	
	FrameLayout coverContainer;
	
	RatingBar ratingBar;
	
	CheckBox checkBox;
	
	FrameLayout statusContainer;
	
	TextView sectionHeader;
}
