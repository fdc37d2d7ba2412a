/*
 * Stand-in for the MM in-app purchase SDK: only the calls this project makes. Initialising
 * succeeds; no order can be paid: every order answers "not paid".
 */
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_NOT_PAID = 401;
	private static Purchase instance;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static String getReason(int code) {
		return code == INIT_OK ? "init ok" : code == ORDER_NOT_PAID ? "not paid" : "code " + code;
	}

	public void setAppInfo(String appId, String appKey) {
		Log.i("Purchase", "setAppInfo " + appId + " " + appKey);
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, int count, String extra, boolean showUI,
			OnPurchaseListener listener) {
		Log.i("Purchase", "order " + payCode + " x" + count + ": " + getReason(ORDER_NOT_PAID));
		listener.onBillingFinish(ORDER_NOT_PAID, null);
	}
}
