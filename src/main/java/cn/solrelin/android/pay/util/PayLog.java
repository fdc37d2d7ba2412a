/*
 * Writes pay messages to the Android log under one tag; v prefixes the calling app's package name.
 */
package cn.solrelin.android.pay.util;

import android.content.Context;
import android.util.Log;

public class PayLog {
	private static final String TAG = "pay";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void v(Context context, String msg) {
		Log.v(TAG, context.getPackageName() + " " + msg);
	}
}
