/*
 * Caches the views of one group header; getGroupView stores it as the view's tag and reuses it for
 * recycled headers.
 */
package cn.velvinor.scan;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder
{
	ImageView icon;
	TextView titleView;

	CheckBox checkBox;
	FrameLayout container;

	final CheckableGroupAdapter owner;

	GroupViewHolder(CheckableGroupAdapter owner)
	{
		this.owner = owner;
	}
}
