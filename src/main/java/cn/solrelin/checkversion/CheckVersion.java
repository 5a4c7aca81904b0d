/*
 * Fetches "/version" from the same server as the reports, on a background thread, and reads two
 * lines: the newest versionCode, then a download address. When that number is larger than the
 * installed package's versionCode, it switches to the UI thread and shows a dialog. Confirm opens
 * the address with an ACTION_VIEW intent; cancel only closes the dialog. Any failure, such as no
 * server, a missing line (readLine gives null) or a non-numeric first line, is caught and logged,
 * and no dialog appears.
 */
package cn.solrelin.checkversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.jszj.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the maker's server for the newest versionCode and its download address (one per line)
 * and offers the update when it is newer than the installed one.
 */
public class CheckVersion {
	private Activity activity;

	public CheckVersion(Activity activity) {
		this.activity = activity;
	}

	public void Check() {
		new Thread() {
			@Override
			public void run() {
				try {
					URL url = new URL(ConnecThread.getServerUrl(activity) + "/version");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					BufferedReader in = new BufferedReader(new InputStreamReader(
							conn.getInputStream(), "UTF-8"));
					// The comparison is numeric: with "2" on the first line and installed
					// versionCode 1, the update is offered; an equal or smaller number shows
					// nothing.
					int newest = Integer.parseInt(in.readLine().trim());
					final String address = in.readLine().trim();
					in.close();
					int installed = activity.getPackageManager().getPackageInfo(
							activity.getPackageName(), 0).versionCode;
					Log.d("CheckVersion", "installed " + installed + ", newest " + newest);
					if (newest > installed) {
						// The dialog must be built on the UI thread, while this code runs on the
						// network thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showUpdate(address);
							}
						});
					}
				} catch (Exception e) {
					Log.e("CheckVersion", "no version answer: " + e);
				}
			}
		}.start();
	}

	private void showUpdate(final String address) {
		AlertDialog.Builder build = new AlertDialog.Builder(activity);
		build.setTitle(activity.getString(R.string.checkversion_title));
		build.setMessage(activity.getString(R.string.checkversion_message));
		build.setPositiveButton(activity.getString(R.string.queren),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The address is used as the server sent it, without any checks.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
					}
				});
		build.setNegativeButton(activity.getString(R.string.quxiao),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		build.create().show();
	}
}
