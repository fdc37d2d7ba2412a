/*
 * Stand-in for the China Unicom payment SDK: only the calls this project makes. No payment can be
 * made through it: every pay answers "not paid".
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
	/** The result flag a pay gets here: cancelled, nothing paid. */
	public static final int PAY_NOT_PAID = 3;
	private static Utils instance;

	public interface UnipayPayResultListener {
		void PayResult(String payCode, int flag, String error);
	}

	public static Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void initSDK(Context context, int appId) {
		Log.i("Utils", "initSDK " + appId);
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		listener.PayResult(payCode, PAY_NOT_PAID, "not paid");
	}
}
