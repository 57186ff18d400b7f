// Stand-in for the China Mobile MM purchase SDK. MM billing is not available here: an order
// answers unpaid (code -1) to its listener.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	private static final Purchase instance = new Purchase();
	private static final int UNPAID = -1;

	public static Purchase getInstance() {
		return instance;
	}

	public static String getReason(int code) {
		return String.valueOf(code);
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public String order(Context context, String payCode, int count, String tradeId, boolean multi,
			OnPurchaseListener listener) {
		listener.onBillingFinish(UNPAID, new HashMap());
		return null;
	}
}
