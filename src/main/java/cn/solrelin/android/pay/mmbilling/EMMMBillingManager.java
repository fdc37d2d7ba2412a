/*
 * Lazily created singleton that sets up the SMS purchase SDK with a channel ID and an app key
 * looked up for company code 1003, then places SMS orders through it. bInit starts false and only
 * EMOnPurchaseListener.onInitFinish sets it, when the SDK reports 1000. pay orders only once that
 * has happened and otherwise runs setup again.
 */
package cn.solrelin.android.pay.mmbilling;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.util.CommonFunc;

import mm.sms.purchasesdk.SMSPurchase;

public class EMMMBillingManager {
	protected boolean bInit;
	private static EMMMBillingManager manager;

	public static EMMMBillingManager getInstance() {
		if (manager == null) {
			manager = new EMMMBillingManager();
			manager.bInit = false;
		}
		return manager;
	}

	/**
	 * The listener here has no pay parameters, so its onInitFinish only updates bInit and places
	 * no order. Each SDK call catches its own exception, so a failing setAppInfo still lets
	 * smsInit run.
	 */
	private void initParams(Context context) {
		EMOnPurchaseListener listener = new EMOnPurchaseListener();
		String channelID = CommonFunc.getChannelIDByCompany(context, 1003);
		String appKey = CommonFunc.getAppKeyByCompany(context, 1003);
		SMSPurchase purchase = SMSPurchase.getInstance();
		try {
			purchase.setAppInfo(channelID, appKey, 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			purchase.smsInit(context, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init(Context context) {
		// 判断是否移动的卡
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String provider = telManager.getSimOperator();
		// Operator codes 46001 and 46003 return without setup and leave bInit false, while a null
		// operator string falls through to setup.
		if (provider != null) {
			if (provider.trim().equals("46001") || provider.trim().equals("46003")) {
				return;
			}
		}
		initParams(context);
	}

	public void pay(Context context, int iProid, int univalent, String payCode, String tongjiMsg, OnPayFinishListener payListener) {
		EMOnPurchaseListener listener = new EMOnPurchaseListener(context, iProid, univalent, payCode, tongjiMsg, payListener);
		if (bInit) {
			try {
				SMSPurchase.getInstance().smsOrder(context, payCode, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			initParams(context);
		}

	}

}
