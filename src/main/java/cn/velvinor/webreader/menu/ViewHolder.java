/*
 * Caches an inflated menu cell's icon, title, container and screen density so MenuAdapter can
 * rebind recycled views without new lookups.
 */
package cn.velvinor.webreader.menu;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder {
	final MenuAdapter adapter;
	ImageView iconView;
	TextView titleView;
	LinearLayout container;
	float density;

	public ViewHolder(MenuAdapter adapter) {
		this.adapter = adapter;
	}

}
