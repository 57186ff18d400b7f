/*
 * Caches the child views of one channel row so SimpleChannelAdapter can rebind a recycled row
 * without new view lookups.
 */
package cn.velvinor.recharge;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class SimpleChannelViewHolder {
	final SimpleChannelAdapter owner;
	ImageView icon;
	TextView title;
	TextView promoText;
	FrameLayout promoBadge;

	SimpleChannelViewHolder(final SimpleChannelAdapter data) {
		this.owner = data;
	}
}
