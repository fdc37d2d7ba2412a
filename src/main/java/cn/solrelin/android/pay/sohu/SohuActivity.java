package cn.solrelin.android.pay.sohu;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

/**
 * Base screen whose exitGame asks the platform to confirm leaving the game. Confirming tells the
 * listener and finishes this screen; cancelling tells the listener and stays.
 */
public class SohuActivity extends Activity {
	private OnActivityExitListener mExitListener;

	public void setOnActivityExitListener(OnActivityExitListener listener) {
		mExitListener = listener;
	}

	public void exitGame() {
		GameInterface.exit(this, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				mExitListener.onConfirmExit();
				finish();
			}

			@Override
			public void onCancelExit() {
				mExitListener.onCancelExit();
			}
		});
	}
}
