package cn.solrelin.android.pay.common;

/**
 * Told when billing SDK init has finished.
 */
public interface OnLoginFinishListener {
	void onLoginFinish(int result);
}
