/*
 * Static bridge for native code into the game activity: it posts codes to `Leidian`'s handler and
 * reports whether the SIM operator should be handled as the default billing case.
 */
package cn.solrelin.jszj;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class TransJNI {	
	public static Activity mactActivity = null;
	
	/**
	 * The flag becomes the handler's message code: 101 opens the quit dialog, and a product ID
	 * starts a purchase.
	 */
	public static void doReactive(int flag){
		if(mactActivity != null){
			((Leidian)mactActivity).handler.sendEmptyMessageDelayed(flag, 50);
		}
	}
	
	// 根据SIM卡运营商判断是否按移动处理
	public static int isYidong(){
		if(mactActivity == null){
			return 0;
		}
		TelephonyManager tm = (TelephonyManager) mactActivity.getSystemService(Context.TELEPHONY_SERVICE);//获取电信运营信息
		String operator = tm.getSimOperator();
		 // Only these three operator codes return 0; a null operator or any other code returns 1.
		 if((operator!=null && operator.trim().equals("46001")) || (operator!=null && operator.trim().equals("50501")) || (operator!=null &&operator.trim().equals("46003"))){// 非移动运营商
			 return 0;
		 }
		return 1;
	}
}
