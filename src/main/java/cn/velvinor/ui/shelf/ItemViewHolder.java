/*
 * Plain container for the widgets that make up one shelf cell, with package-visible fields and no
 * logic, so whoever fills it decides which fields are set.
 */
package cn.velvinor.ui.shelf;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ItemViewHolder {
	ImageView coverImage;
	ImageView downloadIcon;
	CircleProgressBar downloadProgress;
	TextView unreadBadge;
	ImageView newMarkIcon;
	TextView titleView;
	TextView authorView;
	CheckBox checkBox;
	FrameLayout progressContainer;
	RatingBar ratingBar;
	FrameLayout coverFrame;
	TextView sectionTitle;
}
