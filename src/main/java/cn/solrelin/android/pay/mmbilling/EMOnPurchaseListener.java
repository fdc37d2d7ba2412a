/*
 * Callback for the SMS purchase SDK that carries init and billing results back to
 * EMMMBillingManager and the caller. A successful init sets the manager's bInit. A billing result
 * is mapped to a pay code, handed to a started ConnecThread tagged 1003, then given to the
 * OnPayFinishListener.
 */
package cn.solrelin.android.pay.mmbilling;

import android.content.Context;
import android.util.Log;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class EMOnPurchaseListener implements OnSMSPurchaseListener {
	private Context mContext;
	private String sPayCode;
	private int iProid;
	private int iUnivalent;
	private OnPayFinishListener payListener;
	private String tongjiMsg;

	/**
	 * The fields stay null or zero, so onInitFinish skips ordering because mContext is null;
	 * EMMMBillingManager uses this form only for setup.
	 */
	public EMOnPurchaseListener() {
		super();
	}

	public EMOnPurchaseListener(Context i_mContext, int i_iProid, int i_iUnivalent, String i_sPayCode, String i_tongjimsg,
			OnPayFinishListener i_payListener) {
		mContext = i_mContext;
		sPayCode = i_sPayCode;
		iProid = i_iProid;
		iUnivalent = i_iUnivalent;
		payListener = i_payListener;
		tongjiMsg = i_tongjimsg;
	}

	@Override
	public void onBillingFinish(int command, HashMap map) {
		Log.e("qq", command + "<--code");
		// SDK code 1001 gives 1, 1214 gives 13, and any other code gives 0; for example 1214
		// passes 13 to both the thread and the listener.
		int pay_result = 0;
		switch (command) {
		case 1001:
			pay_result = 1;
			break;
		case 1214:
			pay_result = 13;
			break;
		default:
			pay_result = 0;
			break;
		}

		// The thread is started before the listener runs, so it goes out even if onPayFinish
		// throws.
		new ConnecThread(mContext, 1003, iProid, iUnivalent, 1, pay_result, tongjiMsg).start();

		payListener.onPayFinish(pay_result);

	}

	@Override
	public void onInitFinish(int code) {
		// Any other code leaves bInit as it was, but the order below is still attempted.
		if (code == 1000) {
			EMMMBillingManager.getInstance().bInit = true;
		}
		// 带支付参数的监听器在初始化完成后直接下单
		if (mContext != null) {
			try {
				SMSPurchase.getInstance().smsOrder(mContext, sPayCode, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
