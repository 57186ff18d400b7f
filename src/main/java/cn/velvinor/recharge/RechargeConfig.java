/*
 * Turns the recharge configuration JSON into ChannelGroup objects holding ChannelItem entries,
 * each with its Product array, and then answers lookups over that tree. parse fills this instance
 * and must run before the find methods, which walk groups and each group's items. Channel types
 * unknown to PaymentCore and channels without products are dropped, and a group left with no
 * channels is not added. Icons come from a fixed category table or, for lists whose type starts
 * with iydwap_, from an image downloaded during parsing.
 */
package cn.velvinor.recharge;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.paymgr.core.PaymentCore;

public class RechargeConfig {
	String helpInfo;
	List<ChannelGroup> groups;

	/**
	 * Returns this instance on success, or null for null input, an empty billingInfo array or any
	 * JSONException. helpInfo and groups may already be set on this object when null is returned.
	 */
	public RechargeConfig parse(final String configJSON) {
		RechargeConfig config = null;
		if (configJSON != null) {
			try {
				config = this;
				JSONObject json = new JSONObject(configJSON);
				config.helpInfo = json.getString("helpInfo");
				JSONArray billingInfoArray = json
						.getJSONArray("billingInfo");
				int billingInfoCount = billingInfoArray.length();
				if (billingInfoCount <= 0) {
					return null;
				}

				// A fresh list is made on each call, so a second parse replaces the earlier groups
				// rather than adding to them.
				config.groups = new ArrayList();
				for (int i = 0; i < billingInfoCount; i++) {
					JSONObject listJSON = billingInfoArray
							.getJSONObject(i);
					ChannelGroup group = new ChannelGroup(config);
					group.name = listJSON.getString("list_title");
					group.listType = listJSON.getString("list_type");
					// category and listType both hold list_type; category drives the icon table
					// and the find methods.
					group.category = listJSON.getString("list_type");
					group.promoTotal = 0;
					group.iconRes = iconResFor(group.category);
					group.items = null;
					System.out.print("Add List [" + group.name + "] ");
					JSONArray items = listJSON.getJSONArray("list");
					// The icon URL is read from the first channel entry, so an empty list throws
					// JSONException here and fails the whole parse.
					if (group.listType.startsWith("iydwap_")) {
						String url = items.getJSONObject(0).optString(
								"icon");
						if (!TextUtils.isEmpty(url)) {
							// The download runs on the calling thread. Any failure, including
							// running out of memory while decoding, is printed and leaves icon
							// null.
							try {
								group.icon = BitmapFactory
										.decodeStream(new URL(url)
												.openStream());
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();

							}
						}
					}
					int itemCount = items.length();
					for (int j = 0; j < itemCount; j++) {
						JSONObject item = items.getJSONObject(j);
						ChannelItem channel = new ChannelItem(config);
						channel.type = item.getString("type");
						// Types PaymentCore does not recognise are skipped before any other field
						// is read, so their missing keys cannot fail the parse.
						if (!PaymentCore
								.isKnownChannel(channel.type)) {
							System.out.print("(- " + channel.type
									+ "),");
							continue;
						}

						System.out.print("(+ " + channel.type
								+ "),");
						channel.title = item.getString("title");
						channel.desc = item.getString("desc");
						channel.promoMode = item.getInt("promo_mode");
						// Defaults to 5 when the key is absent.
						channel.estimatedResultTime = item.optInt(
								"estimated_result_time", 5);
						JSONArray products = item
								.getJSONArray("product");
						int productCount = products.length();
						channel.products = new Product[productCount];
						for (int k = 0; k < productCount; k++) {
							JSONObject prod = products
									.getJSONObject(k);
							Product product = new Product(config);
							product.id = prod.getString("id");
							product.title = prod.getString("title");
							product.unit = prod.optString("unit",
									"元");
							product.desc = prod.getString("desc");
							product.price = prod.getString("price");
							product.token = prod.getString("token");
							product.promoTitle = prod
									.getString("promo_title");
							product.promoToken = prod.getInt("promo_token");
							product.currency = prod
									.getString("currency");
							product.listPrice = prod.optString("list_price");
							product.discount = prod.optString("discount");
							// 短信通道说明
							if (channel.type.equals("sms")
									&& channel.notice.equals("")) {
								String notice = prod.optString(
										"notice", "");
								if (!notice.equals("")) {
									channel.notice = notice;
								}
							}
							channel.products[k] = product;
						}
						// A channel with zero products is dropped. promoTotal sums promoMode over
						// the kept channels, so modes 1, 0 and 2 give 3.
						if (channel.products.length > 0) {
							if (group.items == null) {
								group.items = new ArrayList();
							}
							group.items.add(channel);
							group.promoTotal += channel.promoMode;
						}
					}
					// No channel survived filtering, so the group is left out of groups.
					if (group.items == null) {
						System.out.println(" fail");
						continue;
					}
					System.out.println(" success");
					config.groups.add(group);
				}
			} catch (final JSONException e) {
				// Any missing or mistyped key aborts the whole parse.
				e.printStackTrace();
				config = null;
			}
		}
		return config;
	}

	/**
	 * Looks up category in two parallel tables by index; for example, iap-rlw sits at index 4 and
	 * maps to the iap icon. Null, empty or unknown categories give -1, which lets the adapters
	 * fall back to a bitmap or hide the icon.
	 */
	int iconResFor(final String category) {
		int iconRes = -1;
		if (category != null && !"".equals(category)) {
			final String[] categorys = { "sms", "alipay-mobile",
					"umpay_huafubao", "iap", "iap-rlw", "union_pay",
					"recharge_cards", "digital_cards", "alipay-wap",
					"unicom_vac", "telecom-app", "eco-pay",
					"eco-pay-dna-wap", "iap-monthly",
					"unicom-vac-monthly", "telecom-app-monthly" };
			final int[] iconRess = { R.drawable.recharge_icon_sms, // sms
					R.drawable.recharge_icon_alipay, // alipay-mobile
					R.drawable.recharge_icon_umpay, // umpay
					R.drawable.recharge_icon_iap, // iap
					R.drawable.recharge_icon_iap, // iap-rlw
					R.drawable.recharge_icon_union_pay, // union_pay
					R.drawable.recharge_icon_recharge_cards, // recharge_cards
					R.drawable.recharge_icon_digital_cards, // digital_cards
					R.drawable.recharge_icon_alipay, // alipay-wap
					R.drawable.recharge_icon_unicom_vac, // unicom_vac
					R.drawable.recharge_icon_telecom, // telecom-app
					R.drawable.recharge_icon_union_pay, // eco-pay
					R.drawable.recharge_icon_union_pay, // eco-pay-dna-wap
					R.drawable.recharge_icon_iap, // iap-monthly
					R.drawable.recharge_icon_unicom_vac, // unicom-vac-monthly
					R.drawable.recharge_icon_telecom, // telecom-app-monthly
			};
			for (int i = 0; i < categorys.length; i++) {
				if (i < iconRess.length
						&& category.equals(categorys[i])) {
					iconRes = iconRess[i];
					break;
				}
			}
		}
		return iconRes;
	}

	/**
	 * Returns the first channel of the given type in group order. Any exception, such as groups
	 * being null before parse, is swallowed and yields null.
	 */
	public ChannelItem findItemByType(final String type) {
		try {
			for (final Object element : groups) {
				final ChannelGroup group = (ChannelGroup) element;

				for (final Object element2 : group.items) {
					final ChannelItem item = (ChannelItem) element2;

					if (item.type.equals(type)) {
						return item;
					}
				}
			}
		} catch (final Exception e) {
		}

		return null;
	}

	/**
	 * Unlike the other lookups, this one catches nothing, so it needs groups set by a successful
	 * parse.
	 */
	public ChannelGroup findGroupByCategory(final String category) {
		for (int j = 0; j < groups.size(); j++) {
			final ChannelGroup group = groups.get(j);
			if (group.category.equals(category)) {
				return group;
			}
		}
		return null;
	}

	/**
	 * Same walk as findItemByType, but returns the owning group's category.
	 */
	String findCategoryOfType(final String type) {
		try {
			for (final Object element : groups) {
				final ChannelGroup group = (ChannelGroup) element;
				for (final Object element2 : group.items) {
					final ChannelItem item = (ChannelItem) element2;

					if (item.type.equals(type)) {
						return group.category;
					}
				}
			}
		} catch (final Exception e) {
		}

		return null;
	}

	/**
	 * True only when the type's group category is recharge_cards or digital_cards; an unknown type
	 * gives false.
	 */
	public boolean isCardType(final String type) {
		final String category = findCategoryOfType(type);
		return category != null
				&& (category.equals("recharge_cards") || category
						.equals("digital_cards"));
	}

	/**
	 * Judged from the type string alone, not from the parsed groups: any iydwap_ prefix or one of
	 * the listed types counts, and null gives false.
	 */
	public boolean isOnlineChannel(final String type) {
		return type != null
				&& (type.startsWith("iydwap_")
						|| type.equals("alipay-mobile")
						|| type.equals("umpay_huafubao")
						|| type.equals("iap")
						|| type.equals("union_pay")
						|| type.equals("alipay-wap")
						|| type.equals("unicom_vac")
						|| type.equals("telecom-app")
						|| type.equals("eco-pay")
						|| type.equals("eco-pay-dna-wap")
						|| type.equals("iap-monthly")
						|| type.equals("unicom-vac-monthly")
						|| type.equals("telecom-app-monthly") || type
							.equals("benwei-pay"));
	}

	public String getGroupName(final ChannelGroup group) {
		return group == null ? null : group.name;
	}

}
