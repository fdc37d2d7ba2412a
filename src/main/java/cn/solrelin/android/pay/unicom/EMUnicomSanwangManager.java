/*
 * Follows the same flow as EMUnicomManager through the dcLoader Utils SDK, but without tongjimsg.
 * init passes the app id, and pay maps the result to a pay code that goes to a ConnecThread tagged
 * 1004 with a null message, then to the listener.
 */
package cn.solrelin.android.pay.unicom;

import android.content.Context;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.util.PayLog;

import com.unicom.dcLoader.Utils;

/**
 * 联通三网SDK
 * 
 * 
 */
public class EMUnicomSanwangManager {

	public static void init(Context context, int i_iAppid) {
		Utils.getInstances().initSDK(context, i_iAppid);
	}

	public static void pay(final Context context, final int iCodeID, final int iUnivalent, String payCode,
			final OnPayFinishListener payListener) {
		Utils.getInstances().pay(context, payCode, new Utils.UnipayPayResultListener() {
			@Override
			public void PayResult(String paycode, int result, String error) {
				PayLog.e("flag = " + result + "code = " + paycode + "error = " + error);
				// Result 9 gives 1, 2 gives 0 and 3 gives 2; any other value stays -1 and is still
				// passed to both the thread and the listener.
				int pay_result = -1;
				if (result == 9) {
					pay_result = 1;
				} else if (result == 2) {
					pay_result = 0;
				} else if (result == 3) {
					pay_result = 2;
				}
				new ConnecThread(context, 1004, iCodeID, iUnivalent, 1, pay_result, null).start();
				payListener.onPayFinish(pay_result);
			}

		});
	}
}
