/*
 * Feeds a list of ChannelGroup objects into a list view, one row per group. It inflates the shared
 * recharge row layout and caches the row's views in a ChannelViewHolder stored as the row's tag.
 * Each bind sets the group's icon, title and a fixed promo label, then adjusts the title's
 * alignment according to which neighbouring views are hidden.
 */
package cn.velvinor.recharge;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ChannelListAdapter2 extends BaseAdapter {
	Context context;
	List items;
	private float density;

	ChannelListAdapter2(final Context context, final List items) {
		this.items = items;
		this.context = context;
		// The context must be an Activity, or this cast throws; density is kept to turn 15 dp into
		// pixels in getView.
		final DisplayMetrics dm = ((Activity) this.context)
				.getResources().getDisplayMetrics();
		density = dm.density;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(final int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ChannelGroup group = null;
		if (items != null) {
			group = (ChannelGroup) items.get(position);
		}
		// When the list is null or the entry is null, the passed convertView is returned
		// untouched, and it may be null.
		if (group != null) {
			ChannelViewHolder holder;
			// Views are looked up only when a row is first inflated; recycled rows get the same
			// holder back from their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.recharge_channel_list_item, null);
				holder = new ChannelViewHolder(this);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.item_pic);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.subtitle = (TextView) convertView
						.findViewById(R.id.item_subtitle);
				holder.promoText = (TextView) convertView
						.findViewById(R.id.item_promoTitle);
				holder.promoBadge = (FrameLayout) convertView
						.findViewById(R.id.item_promoBadge);
				holder.promoBadgeAlt = (FrameLayout) convertView
						.findViewById(R.id.item_promoBadgeAlt);
				convertView.setTag(holder);
			} else {
				holder = (ChannelViewHolder) convertView
						.getTag();
			}
			// A drawable resource wins over a downloaded bitmap; with neither, the icon is removed
			// from layout so the title can move left.
			if (group.iconRes == -1) {
				if (group.icon != null) {
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageBitmap(group.icon);
				} else {
					holder.icon.setVisibility(View.GONE);
				}
			} else {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(group.iconRes);
			}
			if (group != null) {
				holder.title.setText(group.name);
			}
			// Any positive promo total shows the main badge with a fixed label. The alternate
			// badge is always hidden, and the count itself is not displayed.
			if (group.promoTotal <= 0) {
				holder.promoBadge.setVisibility(View.INVISIBLE);
				holder.promoBadgeAlt.setVisibility(View.INVISIBLE);
			} else {
				holder.promoBadge.setVisibility(View.VISIBLE);
				holder.promoBadgeAlt.setVisibility(View.INVISIBLE);
				holder.promoText.setVisibility(View.VISIBLE);
				holder.promoText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				holder.promoText.setTextColor(0xffffff00);
				holder.promoText.setText("优惠");
				holder.promoText.setTextSize(18.0f);
			}
			// The subtitle's visibility is never set in this method, so it reflects the layout
			// default or an earlier bind of a recycled row.
			if (holder.icon.getVisibility() == View.GONE
					&& holder.subtitle.getVisibility() == View.GONE) {
				// 居中显示
				holder.title.setGravity(Gravity.CENTER);
			}
			// 15 dp is rounded to pixels by adding 0.5 before truncation; at density 1.5 that is
			// 22.5 + 0.5, giving 23 px.
			if (holder.icon.getVisibility() == View.GONE
					&& holder.subtitle.getVisibility() == View.VISIBLE) {
				// 左边距15dp
				holder.title.setPadding((int) (density * 15 + 0.5),
						0, 0, 0);
			}
		}
		return convertView;
	}
}
