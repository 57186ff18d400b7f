/*
 * Caches the child views of one list row. ListShelfAdapter.bindViews looks them up once per
 * inflated row, and getView refills them on reuse.
 */
package cn.velvinor.ui.shelf;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ShelfViewHolder3{
	 TextView unreadCountText;
	 ImageView favorTag;
	 ImageView recommendTag;
	 TextView sectionHeader;
	 ImageView coverImage;
	 CircleProgressBar downloadProgressBar;
	 ImageView downloadButton;
	 TextView titleText;
	 TextView authorText;
	 CheckBox selectCheckBox;
	 RatingBar ratingBar;
	 FrameLayout coverBackground;
	 FrameLayout downloadLayout;
	 ImageView noteIcon;
}
