/*
 * Static wrappers over the dcLoader Utils SDK: init passes the app id, and pay requests a charge
 * and maps the SDK result to a pay code. That pay code goes to a started ConnecThread tagged 1004
 * and then to the listener.
 */
package cn.solrelin.android.pay.unicom;

import android.content.Context;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.util.PayLog;

import com.unicom.dcLoader.Utils;

/**
 * 联通SDK
 */
public class EMUnicomManager {
	public static void init(Context context, int i_iAppid) {
		Utils.getInstances().initSDK(context, i_iAppid);
	}

	public static void pay(final Context context, final int iCodeID, final int iUnivalent, String payCode, String tongjimsg, final OnPayFinishListener payListener) {
		Utils.getInstances().pay(context, payCode, new Utils.UnipayPayResultListener() {
			@Override
			public void PayResult(String paycode, int result, String error) {
				PayLog.e( "flag = " + result + "code = " + paycode +  "error = " + error);
				// Result 9 maps to 1, 2 to 0 and 3 to 2; any other value keeps -1, so result 5
				// passes -1 on.
				int pay_result = -1;
				if (result == 9) {
					pay_result = 1;
				} else if (result == 2) {
					pay_result = 0;
				} else if (result == 3) {
					pay_result = 2;
				}
				new ConnecThread(context, 1004, iCodeID, iUnivalent, 1, pay_result, tongjimsg).start();
				payListener.onPayFinish(pay_result);
			}

		});
	}
}
