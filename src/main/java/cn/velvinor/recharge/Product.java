/*
 * Plain holder for one purchasable product parsed from the recharge config; price, list price and
 * discount are kept as the raw strings read from JSON.
 */
package cn.velvinor.recharge;

public class Product {
	final RechargeConfig owner;
	public String id;
	public String title;
	public String unit;
	public String desc;
	public String price; // 价格
	public String token;
	public String promoTitle; // 优惠描述
	public int promoToken;

	public String currency;
	public String listPrice;
	public String discount;

	public Product(final RechargeConfig owner2) {
		this.owner = owner2;
	}
}
