/*
 * Told by SohuActivity.exitGame whether the player confirmed or cancelled leaving.
 */
package cn.solrelin.android.pay.sohu;

public interface OnActivityExitListener {
	public void onConfirmExit();

	public void onCancelExit();
}
