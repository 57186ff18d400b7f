/*
 * Caches the icon, title, promo text and badge of one product row for ProductArrayAdapter's view
 * recycling.
 */
package cn.velvinor.recharge;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ProductViewHolder {
	final ProductArrayAdapter owner;
	ImageView icon;
	TextView title;
	TextView promoText;
	FrameLayout promoBadge;

	ProductViewHolder(final ProductArrayAdapter data) {
		this.owner = data;
	}
}
