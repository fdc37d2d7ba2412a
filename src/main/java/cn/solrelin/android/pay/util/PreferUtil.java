/*
 * Stores the current pay company as an int under cur_company in the private pay_prefer file,
 * written synchronously with commit; this class has no method that reads it back.
 */
package cn.solrelin.android.pay.util;

import android.content.Context;
import android.content.SharedPreferences.Editor;

/**
 * The pay library's own saved settings.
 */
public class PreferUtil {
	public static final String PREFER_FILE = "pay_prefer";
	public static final String CUR_COMPANY = "cur_company";

	public static void saveCurCompany(Context context, int company) {
		Editor editor = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE).edit();
		editor.putInt(CUR_COMPANY, company);
		editor.commit();
	}
}
