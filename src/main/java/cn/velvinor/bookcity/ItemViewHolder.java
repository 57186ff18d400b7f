/*
 * Caches the views of one book row so getView finds them through the row's tag instead of
 * searching again; statusView holds text drawn over the cover.
 */
package cn.velvinor.bookcity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	TextView titleView;
	ImageView iconView;
	TextView viewCountView;
	TextView clickCountView;
	TextView infoView;
	Button actionButton;
	TextView unreadView;
	TextView statusView; // 本地封面显示的文字
	TextView chapterCountView;
	ImageView dividerView;
	ImageView coverView;
	ImageView badgeView;
	final BookListAdapter adapter;

	ItemViewHolder(BookListAdapter adapter) {
		this.adapter = adapter;
	}
}
