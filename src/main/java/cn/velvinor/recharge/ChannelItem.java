/*
 * One payment channel inside a group, with its products array and an SMS notice that starts empty
 * so parse can test it with equals.
 */
package cn.velvinor.recharge;

public class ChannelItem {
	public String type;
	public String title;
	public String desc;
	public String notice;
	public int promoMode;
	public int estimatedResultTime;
	Product[] products;
	final RechargeConfig owner;

	public ChannelItem(final RechargeConfig owner) {
		this.owner = owner;
		notice = "";
	}
}
