/*
 * Holds one titled list of payment channels built by RechargeConfig.parse, with the summed promo
 * count and an icon given as a drawable resource or as a downloaded bitmap.
 */
package cn.velvinor.recharge;

import android.graphics.Bitmap;

import java.util.List;

public class ChannelGroup {
	final RechargeConfig owner;
	public String listType;
	public String name;
	public String category;
	public int promoTotal;
	public int iconRes; // -1 if none
	public Bitmap icon;
	List items;

	public ChannelGroup(final RechargeConfig owner) {
		this.owner = owner;
		items = null;
		promoTotal = 0;
		iconRes = -1;
		icon = null;
	}
}
