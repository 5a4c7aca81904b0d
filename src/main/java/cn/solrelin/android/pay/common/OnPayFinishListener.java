package cn.solrelin.android.pay.common;

/**
 * Told the outcome of an order: 1 when paid, 0 when not.
 */
public interface OnPayFinishListener {
	void onPayFinish(int result);
}
