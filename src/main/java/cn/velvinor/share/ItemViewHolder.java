/*
 * Caches the icon, title and check mark views of one row.
 */
package cn.velvinor.share;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	ImageView iconView;
	TextView titleView;
	ImageView checkMark;
}
