package cn.solrelin.android.pay.testdata;

import android.content.Context;

import cn.solrelin.android.pay.connec.ConnecThread;

/**
 * Hands a result text from the game on to the maker's server as a report of its own type.
 */
public class EMTestData {
	private static final int TYPE_RESULT = 1005;

	public static void testdata(Context context, String text) {
		new ConnecThread(context.getApplicationContext(), TYPE_RESULT, 0, 0, 0, 0, text).start();
	}
}
