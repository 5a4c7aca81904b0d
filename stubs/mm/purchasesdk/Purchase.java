/*
 * Stand-in for China Mobile's MM purchase SDK (a billing service, not rebuilt). init reports
 * success; order answers unpaid unless a test's own call to setPaysForTest(true) sets it to pay.
 */
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_NOT_PAID = 401;

	private static final String TAG = "mm.purchasesdk";
	private static Purchase instance;
	private static boolean pays = false;

	private String appId;
	private String appKey;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/** For tests only: makes later orders succeed (true) or stay unpaid (false). */
	public static void setPaysForTest(boolean paid) {
		pays = paid;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "init ok";
		case ORDER_OK:
			return "order ok";
		case ORDER_NOT_PAID:
			return "not paid";
		default:
			return "unknown code " + code;
		}
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
		Log.i(TAG, "setAppInfo " + appId + " " + appKey);
	}

	public void init(Context context, OnPurchaseListener listener) {
		Log.i(TAG, "init " + appId + " " + appKey);
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, int count, String userData,
			boolean nextLevel, OnPurchaseListener listener) {
		Log.i(TAG, "order " + payCode + " x" + count + (pays ? " paid" : " unpaid"));
		if (pays) {
			HashMap<String, String> result = new HashMap<String, String>();
			result.put("Paycode", payCode);
			result.put("OrderId", Long.toString(System.currentTimeMillis()));
			listener.onBillingFinish(ORDER_OK, result);
		} else {
			listener.onBillingFinish(ORDER_NOT_PAID, null);
		}
	}
}
