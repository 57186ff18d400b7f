/*
 * Lists the ChannelItem entries of a single ChannelGroup, one row per channel, reusing the shared
 * row layout with a SimpleChannelViewHolder kept in the row tag. Every row shows the group's
 * drawable icon when one is set. A non-positive promo mode hides the badge and subtitle, and the
 * title then re-aligns.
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

public class SimpleChannelAdapter extends BaseAdapter {
	Context context;
	ChannelGroup group;
	private float density;

	SimpleChannelAdapter(final Context context, final ChannelGroup group) {
		this.group = group;
		this.context = context;
		// The context must be an Activity for this cast; density turns 15 dp into pixels in
		// getView.
		final DisplayMetrics dm = ((Activity) this.context)
				.getResources().getDisplayMetrics();
		density = dm.density;
	}

	@Override
	public int getCount() {
		// A non-null group must have non-null items here, and getItem and getView also need a
		// non-null group.
		return group != null ? group.items.size() : 0;
	}

	@Override
	public Object getItem(final int position) {
		return (group.items != null) ? group.items.get(position)
				: null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ChannelItem item = null;
		if (group.items != null) {
			item = (ChannelItem) group.items.get(position);
		}
		if (item != null) {
			SimpleChannelViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.recharge_channel_list_item, null);
				holder = new SimpleChannelViewHolder(this);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.item_pic);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.promoText = (TextView) convertView
						.findViewById(R.id.item_subtitle);
				holder.promoBadge = (FrameLayout) convertView
						.findViewById(R.id.item_promoBadge);
				convertView.setTag(holder);
			} else {
				holder = (SimpleChannelViewHolder) convertView
						.getTag();
			}
			// Only the resource id is used, so a group whose icon is a downloaded bitmap shows no
			// icon in this list.
			if (group.iconRes == -1) {
				holder.icon.setVisibility(View.GONE);
			} else {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(group.iconRes);
			}
			holder.title.setText(item.title);

			// A positive promo mode leaves the badge and subtitle as the layout or a recycled row
			// left them.
			if (item.promoMode <= 0) {
				holder.promoBadge.setVisibility(View.INVISIBLE);
				holder.promoText.setVisibility(View.GONE);
			}

			if (holder.icon.getVisibility() == View.GONE
					&& holder.promoText.getVisibility() == View.GONE) {
				// 居中显示
				holder.title.setGravity(Gravity.CENTER);
			}
			// At density 2.0, 15 dp becomes 30 + 0.5, which truncates to 30 px.
			if (holder.icon.getVisibility() == View.GONE
					&& holder.promoText.getVisibility() == View.VISIBLE) {
				// 左边距15dp
				holder.title.setPadding((int) (density * 15 + 0.5),
						0, 0, 0);
			}
		}
		return convertView;
	}
}
