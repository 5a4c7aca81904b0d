/*
 * Builds one report's query string in the constructor, then sends it on its own thread as an HTTP
 * request to the manifest's SERVER_URL plus "/report". The answer body is never read; only the
 * response code is logged. Any failure, including an unreachable server or missing meta-data, ends
 * in one error log and the report is not retried. getServerUrl is shared with the version check,
 * so both talk to the same server.
 */
package cn.solrelin.android.pay.connec;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one report (type, product id, unit price, quantity, result, message) to the maker's
 * server, whose address is the manifest meta-data SERVER_URL. A failed send is logged and dropped.
 */
public class ConnecThread extends Thread {
	private Context context;
	private String query;

	public ConnecThread(Context context, int type, int proid, int univalent, int num,
			int result, String msg) {
		this.context = context;
		try {
			// Only msg is URL-encoded; the numbers need no escaping. String.valueOf turns a null
			// msg into the text "null" rather than failing.
			this.query = "type=" + type + "&proid=" + proid + "&univalent=" + univalent
					+ "&num=" + num + "&result=" + result + "&msg="
					+ URLEncoder.encode(String.valueOf(msg), "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static String getServerUrl(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("SERVER_URL");
	}

	@Override
	public void run() {
		try {
			// getResponseCode below is what actually sends the request, so the timeouts must be
			// set before it.
			URL url = new URL(getServerUrl(context) + "/report?" + query);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			Log.d("ConnecThread", "report " + query + " -> " + conn.getResponseCode());
			conn.disconnect();
		} catch (Exception e) {
			Log.e("ConnecThread", "report not sent: " + query, e);
		}
	}
}
