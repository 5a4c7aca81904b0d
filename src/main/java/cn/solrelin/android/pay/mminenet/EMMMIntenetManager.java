/*
 * A singleton wraps the `mm.purchasesdk` `Purchase` object to run an in-app payment flow.
 * `getInstance` builds one shared purchase listener. `init` reads the app id and channel code from
 * manifest meta-data, registers them with the SDK and starts SDK initialisation. `pay` stores the
 * item details in shared fields and places an order only after the listener's `onInitFinish` has
 * set `bInit`. When billing finishes, the listener starts a `ConnecThread` report with a success
 * flag of 1 or 0 and passes the same flag to the pay listener.
 */
package cn.solrelin.android.pay.mminenet;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import cn.solrelin.android.pay.common.OnLoginFinishListener;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class EMMMIntenetManager {

	/**
	 * The single shared instance, created lazily by `getInstance` and read directly by the
	 * listener callbacks.
	 */
	private static EMMMIntenetManager manager = null;
	/**
	 * Static SDK handle; it is assigned only in `init`, so `pay` must not reach `order` before
	 * `init` has run.
	 */
	public static Purchase purchase;

	protected Context context;
	protected boolean bInit;// 是否初始化
	protected int proid;// 道具ID
	protected int univalent;// 道具单价
	protected String payCode;// 支付代码
	protected int iPayNum;// 支付数量
	protected String tongjiMsg;

	protected OnPayFinishListener payListener;
	protected OnLoginFinishListener logListener;

	/**
	 * Only the first call creates the instance and keeps its context, so later calls ignore their
	 * `context` argument.
	 */
	public static EMMMIntenetManager getInstance(Context context) {
		if (manager == null) {
			manager = new EMMMIntenetManager();
			manager.bInit = false;
			manager.proid = 0;
			manager.univalent = 0;
			manager.payCode = null;
			manager.iPayNum = 0;
			manager.payListener = null;
			manager.logListener = null;
			manager.context = context;

			// The callbacks read the `manager` fields when they fire, not when the listener is
			// built, so they see the values stored by the most recent `pay` call.
			manager.onPurLis = new OnPurchaseListener() {
				public void onBeforeApply() {

				}

				public void onAfterApply() {

				}

				public void onBeforeDownload() {

				}

				public void onAfterDownload() {

				}
 
				// Any code outside the three listed values counts as a failure. A listed code with
				// a null map starts no report and calls no listener.
				public void onBillingFinish(int code, HashMap arg1) {
					// 只有支付成功或者失败了才提示，其他的按失败处理
					if (code == 102 || code == 104 || code == 1001) {
						if (arg1 != null) {
							ConnecThread thread = new ConnecThread(
									manager.context.getApplicationContext(),
									1003, manager.proid,
									manager.univalent, 1, 1, manager.tongjiMsg);
							thread.start();
							manager.payListener.onPayFinish(1);
						}
					} else {
						ConnecThread thread = new ConnecThread(
								manager.context.getApplicationContext(),
								1003, manager.proid,
								manager.univalent, 1, 0, manager.tongjiMsg);
						thread.start();
						manager.payListener.onPayFinish(0);
					}
				}

				public void onInitFinish(int code) {
					// The flag must be set here, because `pay` only calls `order` after this
					// callback has run.
					manager.bInit = true;
					manager.logListener
							.onLoginFinish(8);

					Log.d("mmint", "Init finish, status code = " + code);
					String result = "初始化结果：" + Purchase.getReason(code);

					Log.e("qq", result);
				}

				public void onQueryFinish(int code, HashMap arg1) {
				}

				public void onUnsubscribeFinish(int code) {
				}
			};
		}

		return manager;
	}

	public void init(Context context, OnLoginFinishListener listener) {
		// The login listener is stored before the SDK is touched, because `onInitFinish` calls it.
		EMMMIntenetManager.manager.logListener = listener;

		String appKey = null;
		String id = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			appKey = bundle.getString("MM_APP_ID");
			id = bundle.getString("MM_CHANNEL_CODE");
			// This keeps everything after the first two characters of the channel code, so "abXYZ"
			// becomes "XYZ". It assumes the meta-data entry exists.
			id = id.substring(2);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		purchase = Purchase.getInstance();
		try {
			purchase.setAppInfo(id, appKey);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			// Initialisation is asynchronous; its result arrives in `onInitFinish` on the shared
			// listener.
			purchase.init(context, onPurLis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pay(final Activity context, int proid, int univalent,
			String payCode, int iPayNum, String tongjimsg,
			OnPayFinishListener payListener, OnLoginFinishListener logListener) {
		// These writes overwrite the shared state, so a second `pay` before the first billing
		// result replaces the `proid`, `univalent` and `tongjiMsg` used in the report.
		EMMMIntenetManager.manager.proid = proid;
		EMMMIntenetManager.manager.univalent = univalent;
		EMMMIntenetManager.manager.payCode = payCode;
		EMMMIntenetManager.manager.iPayNum = iPayNum;
		EMMMIntenetManager.manager.payListener = payListener;
		EMMMIntenetManager.manager.logListener = logListener;
		EMMMIntenetManager.manager.tongjiMsg = tongjimsg;

		if (bInit) {
			// 初始化成功才能购买
			try {
				// The result comes back through `onPurLis.onBillingFinish`, not through a return
				// value.
				purchase.order(context, payCode, 1, "",false,
						onPurLis);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Before initialisation, this starts init and places no order; the caller has to call
			// `pay` again after `onInitFinish`.
			init(context, logListener);

		}
	}

	/**
	 * Set once in `getInstance` and shared by `init` and `pay`.
	 */
	protected OnPurchaseListener onPurLis;
}
