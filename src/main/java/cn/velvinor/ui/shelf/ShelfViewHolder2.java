/*
 * Holds the child views of one shelf book row, filled once by the adapter's bindViews and kept in
 * the row's tag, so a recycled row skips the view lookups.
 */
package cn.velvinor.ui.shelf;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ShelfViewHolder2 {

	ImageView cover;
	CheckBox checkBox;
	FrameLayout progressFrame;
	FrameLayout coverFrame;
	ImageView favorIcon;
	ImageView recommendIcon;

	TextView titleView;
	TextView authorView;
	CircleProgressBar progressBar;
	ImageView retryIcon;
	TextView unreadBadge;
	RatingBar ratingBar;
}
