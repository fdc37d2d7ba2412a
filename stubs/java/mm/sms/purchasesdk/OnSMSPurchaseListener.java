/*
 * Stand-in for the MM SMS purchase SDK's listener: only the calls this project makes.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
	void onBillingFinish(int code, HashMap map);

	void onInitFinish(int code);
}
