/*
 * Holds one shelf row's child views. findItemViews fills it once and the row keeps it as its tag,
 * and every bind step in MemberShelfAdapter writes through these fields.
 */
package cn.velvinor.ui.member;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.ui.shelf.CircleProgressBar;

/**
 * 实例化的item，主要用于convertView的优化，避免多次调用findViewById
 * 
 */
class ShelfItemHolder {
	TextView titleView;
	CheckBox checkBox;
	FrameLayout checkBoxContainer;
	TextView badgeView;
	FrameLayout badgeContainer;
	ImageView coverImage;
	CircleProgressBar progressBar;
	/**
	 * Hidden in edit mode. bindDownloadState shows it for a missing file with no running download
	 * and the flag off.
	 */
	ImageView statusIcon;
	FrameLayout coverContainer;
	FrameLayout progressContainer;
	ImageView favorTag;
	ImageView recommendTag;
	FrameLayout lockContainer;
}
