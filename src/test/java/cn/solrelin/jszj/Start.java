package cn.solrelin.jszj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under its host: opens the manifest's launcher activity under Robolectric as
 * Android's launcher does, on a device with GLES 2.0, and prints what came up. Then it makes the
 * calls that the native game would make, given as -Dcalls="name arg|name arg|...": any public
 * method of Leidian or TransJNI by name (doJifei 135015 x, doReactive 135016, resultInfo text,
 * UMStatistics 3, playVideo, toQuitGame, getUDID, CheckNetWork, isYidong, ...), and "wait ms",
 * "skip" (the video's skip button), "confirm" and "cancel" (the dialog shown). -Doperator sets the
 * SIM operator. Run: mvn -q test -Dtest=Start -Dcalls=...
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private Activity current;

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		ConfigurationInfo gles = new ConfigurationInfo();
		gles.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(gles);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
				"5f0c1d2e3a4b5c6d");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimOperator(System.getProperty("operator", "46000"));

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(launch);
		for (String call : System.getProperty("calls", "").split("\\|")) {
			if (!call.trim().isEmpty()) {
				call(call.trim().split(" ", 2));
			}
		}
	}

	private void open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		current = Robolectric.buildActivity(type, intent).setup().get();
		settle(1000);
		ViewGroup content = current.findViewById(android.R.id.content);
		System.out.println("== came up: " + type.getSimpleName() + ", showing "
				+ content.getChildAt(0).getClass().getSimpleName()
				+ (current instanceof Leidian ? ", intro intent " + Leidian.intent : ""));
		showDialog();
	}

	private static void showDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog: " + shadowOf(dialog).getTitle() + " / "
					+ shadowOf(dialog).getMessage());
		}
	}

	private void call(String[] call) throws Exception {
		String name = call[0];
		System.out.println("== " + String.join(" ", call));
		if (name.equals("wait")) {
			settle(Long.parseLong(call[1]));
		} else if (name.equals("skip")) {
			ViewGroup layout = ((VedioActivity) current).layout;
			layout.getChildAt(layout.getChildCount() - 1).performClick();
		} else if (name.equals("confirm") || name.equals("cancel")) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.getButton(name.equals("confirm") ? AlertDialog.BUTTON_POSITIVE
					: AlertDialog.BUTTON_NEGATIVE).performClick();
		} else {
			Method method = find(name);
			Class<?>[] types = method.getParameterTypes();
			Object[] args = new Object[types.length];
			String[] given = call.length > 1 ? call[1].split(" ", types.length) : new String[0];
			for (int i = 0; i < types.length; i++) {
				args[i] = types[i] == int.class ? Integer.valueOf(given[i])
						: types[i] == Context.class ? Leidian.instance : given[i];
			}
			System.out.println("== " + name + " -> " + method.invoke(Leidian.instance, args));
		}
		settle(1000);
		if (current.isFinishing()) {
			System.out.println("== " + current.getClass().getSimpleName() + " finished");
			current = Leidian.instance;
		}
		showDialog();
		Intent next = shadowOf(current).getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			open(next);
		} else if (next != null) {
			System.out.println("== started " + next);
		}
	}

	private static Method find(String name) {
		for (Class<?> type : Arrays.asList(Leidian.class, TransJNI.class)) {
			for (Method method : type.getMethods()) {
				if (method.getName().equals(name)) {
					return method;
				}
			}
		}
		throw new IllegalArgumentException("no such call: " + name);
	}

	/** Lets the app's threads and delayed messages run for about ms of the app's time. */
	private static void settle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}
