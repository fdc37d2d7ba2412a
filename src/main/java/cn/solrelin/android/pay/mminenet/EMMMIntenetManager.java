/*
 * Singleton wrapper around the purchase SDK's Purchase object. getInstance builds one shared
 * listener whose callbacks read the manager's fields, so pay stores product, price, code and
 * listeners on the manager before ordering. Each billing result is handed to a ConnecThread tagged
 * 1003 and then to payListener. init reads the app ID and the channel code from manifest meta-data
 * and starts the SDK, and the SDK's onInitFinish sets bInit. Until bInit is true, pay runs init
 * instead of placing an order.
 */
package cn.solrelin.android.pay.mminenet;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import cn.solrelin.android.pay.common.OnLoginFinishListener;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class EMMMIntenetManager {
	protected boolean bInit;
	protected OnLoginFinishListener logListener;
	protected OnPayFinishListener payListener;
	protected int proid;
	protected int univalent;
	protected String payCode;
	protected int iPayNum;
	protected Context context;
	protected OnPurchaseListener onPurLis;
	protected String tongjiMsg;
	private static EMMMIntenetManager manager;
	/**
	 * Static and assigned by init; pay uses it only when bInit is true, which happens only after
	 * init.
	 */
	public static Purchase purchase;

	/**
	 * The context from the first call is stored on the singleton and used by the callbacks, and
	 * later calls ignore their argument.
	 */
	public static EMMMIntenetManager getInstance(Context context) {
		if (manager == null) {
			manager = new EMMMIntenetManager();
			manager.bInit = false;
			manager.proid = 0;
			manager.univalent = 0;
			manager.payCode = null;
			manager.iPayNum = 0;
			manager.payListener = null;
			manager.logListener = null;
			manager.context = context;
			manager.onPurLis = new OnPurchaseListener() {

				@Override
				public void onAfterDownload() {
				}

				@Override
				public void onBillingFinish(int code, HashMap map) {
					// Codes 102, 104 and 1001 count as success and give 1, and any other code
					// gives 0. A success code with a null map starts no thread and calls no
					// listener.
					if (code == 102 || code == 104 || code == 1001) {
						if (map != null) {
							new ConnecThread(manager.context.getApplicationContext(), 1003, manager.proid, manager.univalent, 1, 1, manager.tongjiMsg).start();
							manager.payListener.onPayFinish(1);
						}
					} else {
						new ConnecThread(manager.context.getApplicationContext(), 1003, manager.proid, manager.univalent, 1, 0, manager.tongjiMsg).start();
						manager.payListener.onPayFinish(0);
					}
				}

				@Override
				public void onBeforeDownload() {
				}

				@Override
				public void onInitFinish(int code) {
					// Marks the manager ready whatever code is, then signals login code 8.
					// logListener must already be set, which init does first.
					manager.bInit = true;
					manager.logListener.onLoginFinish(8);
					Log.d("mmint", "Init finish, status code = " + code);
					Log.e("qq", "初始化结果：" + Purchase.getReason(code));
				}

				@Override
				public void onQueryFinish(int code, HashMap map) {
				}

				@Override
				public void onUnsubscribeFinish(int code) {
				}

				@Override
				public void onAfterApply() {
				}

				@Override
				public void onBeforeApply() {
				}
			};
		}
		return manager;
	}

	public void init(Context context, OnLoginFinishListener iloginLis) {
		manager.logListener = iloginLis;
		String MM_CHANNEL = null;
		String MM_APPID = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			MM_APPID = metaData.getString("MM_APP_ID");
			MM_CHANNEL = metaData.getString("MM_CHANNEL_CODE");
			// Drops the first two characters of the channel code, so a value such as ab1234
			// becomes 1234.
			MM_CHANNEL = MM_CHANNEL.substring(2);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// This runs even when the meta-data lookup failed, so setAppInfo may get null values; its
		// exceptions are caught and init still goes ahead.
		purchase = Purchase.getInstance();
		try {
			purchase.setAppInfo(MM_CHANNEL, MM_APPID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			purchase.init(context, onPurLis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pay(Activity activity, int i_proid, int i_univalent, String i_payCode, int i_iPayNum, String i_tongjimsg, OnPayFinishListener payListener,
			OnLoginFinishListener i_logListener) {
		manager.proid = i_proid;
		manager.univalent = i_univalent;
		manager.payCode = i_payCode;
		manager.iPayNum = i_iPayNum;
		manager.payListener = payListener;
		manager.logListener = i_logListener;
		manager.tongjiMsg = i_tongjimsg;
		// All fields are overwritten before this check, so a second pay while an order is pending
		// changes what that order's result uses. When bInit is false, this call places no order;
		// the caller only gets login code 8 from onInitFinish.
		if (bInit) {
			try {
				purchase.order(activity, i_payCode, 1, "", false, onPurLis);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			init(activity, i_logListener);
		}
	}
}
