/*
 * Plain holder for the views of one book cell: cover, progress, badge and selection frames, with
 * their image, progress bar, check box, texts and state and lock icons. It has no behaviour.
 */
package cn.velvinor.ui.member;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.ui.shelf.CircleProgressBar;

class ShelfViewHolder {
	FrameLayout coverFrame;
	FrameLayout progressFrame;
	FrameLayout badgeFrame;
	FrameLayout selectFrame;
	ImageView coverImage;
	CircleProgressBar progressBar;
	ImageView badgeImage;
	CheckBox selectBox;
	TextView titleText;
	TextView subtitleText;
	ImageView stateIcon;
	ImageView lockImage;

}
