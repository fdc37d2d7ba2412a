/*
 * Callback that receives a login's result as one int code.
 */
package cn.solrelin.android.pay.common;

public interface OnLoginFinishListener {
	public void onLoginFinish(int result);
}
