/*
 * Stand-in for the MM SMS purchase SDK: only the calls this project makes. Initialising succeeds;
 * no order can be paid: every order answers "not paid".
 */
package mm.sms.purchasesdk;

import android.content.Context;
import android.util.Log;

public class SMSPurchase {
	public static final int INIT_OK = 1000;
	public static final int ORDER_NOT_PAID = 1002;
	private static SMSPurchase instance;

	public static SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey, int type) {
		Log.i("SMSPurchase", "setAppInfo " + appId + " " + appKey + " " + type);
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener) {
		Log.i("SMSPurchase", "smsOrder " + payCode + ": not paid");
		listener.onBillingFinish(ORDER_NOT_PAID, null);
	}
}
