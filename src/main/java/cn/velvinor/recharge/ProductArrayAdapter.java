/*
 * Shows an array of Product objects in a list view, one row per product, reusing the channel row
 * layout with a ProductViewHolder kept in the row tag. The icon is always hidden. A positive promo
 * token shows the badge and puts the promo title in the subtitle view, and the title's alignment
 * and padding follow from that.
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

public class ProductArrayAdapter extends BaseAdapter {
	Context context;
	Product[] products;
	private float density;

	ProductArrayAdapter(final Context context, final Product[] data) {
		this.products = data;
		this.context = context;
		// The context must be an Activity for this cast; density turns 15 dp into pixels below.
		final DisplayMetrics dm = ((Activity) this.context)
				.getResources().getDisplayMetrics();
		density = dm.density;
	}

	/**
	 * Sets the text only when both view and text are non-null and reports whether it did. getView
	 * ignores the result, so a null promo title leaves the previous text in place.
	 */
	boolean setTextIfPresent(final TextView view, final String text) {
		boolean res = false;
		if (view != null && text != null) {
			view.setText(text);
			res = true;
		}
		return res;
	}

	@Override
	public int getCount() {
		return (products != null) ? products.length : 0;
	}

	@Override
	public Object getItem(final int position) {
		return (products != null) ? products[position] : null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		Product product = null;
		if (products != null) {
			product = products[position];
		}
		if (product != null) {
			ProductViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.recharge_channel_list_item, null);
				holder = new ProductViewHolder(this);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.item_pic);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_title);
				// The layout's subtitle view serves as the promo text in this adapter.
				holder.promoText = (TextView) convertView
						.findViewById(R.id.item_subtitle);
				holder.promoBadge = (FrameLayout) convertView
						.findViewById(R.id.item_promoBadge);
				convertView.setTag(holder);
			} else {
				holder = (ProductViewHolder) convertView.getTag();
			}
			holder.icon.setVisibility(View.GONE);
			holder.title.setText(product.title);

			if (product.promoToken <= 0) {
				holder.promoBadge.setVisibility(View.INVISIBLE);
				holder.promoText.setVisibility(View.GONE);
			} else {
				holder.promoBadge.setVisibility(View.VISIBLE);
				holder.promoText.setVisibility(View.VISIBLE);
				setTextIfPresent(holder.promoText, product.promoTitle);
			}

			// Since the icon is always gone, exactly one of these two branches runs. A promo token
			// of 0 centres the title with 30 raw pixels of left padding; a promo token of 2 gives
			// 15 dp of padding instead.
			if (holder.icon.getVisibility() == View.GONE
					&& holder.promoText.getVisibility() == View.GONE) {
				// 居中显示
				holder.title.setGravity(Gravity.CENTER);
				holder.title.setPadding(30, 0, 0, 0);
			}
			if (holder.icon.getVisibility() == View.GONE
					&& holder.promoBadge.getVisibility() == View.VISIBLE) {
				// 左边距15dp
				holder.title.setPadding((int) (density * 15 + 0.5),
						0, 0, 0);
			}
		}
		return convertView;
	}
}
