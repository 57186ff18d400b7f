/*
 * Caches the views of one child row; getChildView stores it as the row's tag, so recycled rows
 * skip findViewById.
 */
package cn.velvinor.scan;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ChildViewHolder
{
	ImageView icon;
	TextView nameView;
	TextView sizeView;

	CheckBox checkBox;
	FrameLayout container;

	final CheckableGroupAdapter owner;

	ChildViewHolder(CheckableGroupAdapter owner)
	{
		this.owner = owner;
	}
}
