/*
 * Static helpers for GameInterface billing: init sets it up with an activity, and pay starts a
 * charge and turns its result into a pay code. Each result goes to a started ConnecThread tagged
 * 1006 before the listener is called.
 */
package cn.solrelin.android.pay.sohu;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;

/**
 * 搜狐支付
 * 
 * 
 */
public class EMSohuPayManager {

	public static void init(Activity mActivity) {
		GameInterface.initializeApp(mActivity);
	}

	public static void pay(final Context context, final int proid, final int univalent, String payCode, Boolean showUI, String tongjimsg,
			final OnPayFinishListener listener) {
		// 计费动作
		GameInterface.doBilling(context, showUI ? 1 : 2, 2, payCode, null, new GameInterface.IPayCallback() {

			@Override
			public void onResult(int resultCode, String billingIndex, Object obj) {
				// Only resultCode 1 gives 1; code 2 and any other code both give 0.
				switch (resultCode) {
				case 1:
					new ConnecThread(context, 1006, proid, univalent, 1, 1, tongjimsg).start();
					listener.onPayFinish(1);
					break;
				case 2:
					new ConnecThread(context, 1006, proid, univalent, 1, 0, tongjimsg).start();
					listener.onPayFinish(0);
					break;
				default:
					new ConnecThread(context, 1006, proid, univalent, 1, 0, tongjimsg).start();
					listener.onPayFinish(0);
					break;
				}
			}
		});
	}

}
