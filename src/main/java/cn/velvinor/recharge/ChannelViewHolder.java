/*
 * Caches the child views of one channel-group row so ChannelListAdapter2 can rebind a recycled row
 * without repeating the view lookups.
 */
package cn.velvinor.recharge;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ChannelViewHolder {
	final ChannelListAdapter2 owner;
	ImageView icon;
	TextView title;
	TextView subtitle;
	TextView promoText;
	FrameLayout promoBadge;
	FrameLayout promoBadgeAlt;

	ChannelViewHolder(final ChannelListAdapter2 data) {
		this.owner = data;
	}
}
