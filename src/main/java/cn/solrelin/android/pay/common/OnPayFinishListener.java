package cn.solrelin.android.pay.common;

/**
 * Result of one payment: 1 paid, 0 failed; the other codes are the ones each manager maps.
 */
public interface OnPayFinishListener {
	public void onPayFinish(int result);
}
