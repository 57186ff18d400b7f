package cn.velvinor.app;

import cn.velvinor.subscription.SubscriptionInfo;
import cn.velvinor.subscription.SubscriptionManager;

/**
 * Saves a subscription result and refreshes the member shelf when it changed.
 */
public class ShelfUpdater {
	/**
	 * Forwards to BookManager.updateShelfItem and returns its result unchanged.
	 */
	public static boolean updateShelfItem(SubscriptionManager manager, SubscriptionInfo info) {
		return BookManager.updateShelfItem(manager, info);
	}
}
