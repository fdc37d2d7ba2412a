/*
 * Stand-in for the China Mobile game platform's billing SDK: only the calls this project makes.
 * No payment can be made through it: every billing answers "not paid".
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class GameInterface {
	public static final String TAG = "GameInterface";
	/** The result code a billing gets here: not paid. */
	public static final int BILLING_NOT_PAID = 2;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity activity) {
		Log.i(TAG, "initializeApp " + activity.getPackageName());
	}

	public static void doBilling(Context context, int billingMode, int repeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		Log.i(TAG, "doBilling " + billingIndex + ": not paid");
		callback.onResult(BILLING_NOT_PAID, billingIndex, null);
	}

	/** No billing point is ever activated here. */
	public static boolean getActivateFlag(String billingIndex) {
		return false;
	}

	/** The platform's sound setting; it is on here. */
	public static boolean isMusicEnabled() {
		return true;
	}

	public static void viewMoreGames(Context context) {
		Log.i(TAG, "viewMoreGames");
	}

	/** Asks yes or no in a plain dialog and tells the callback which. */
	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context).setMessage("Exit the game?")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).setCancelable(false).show();
	}
}
