/*
 * Robolectric tests that start Leidian from the manifest's launch intent on a device whose
 * reported GLES version is chosen per test. They check the engine view, the prepared intro intent,
 * the intro video activity with its skip button, the quit dialog, the analytics call order and the
 * device queries. Most checks read log lines captured by ShadowLog under the tags that the engine,
 * billing and analytics classes write. setUp clears the static Leidian.intent first, because a
 * static field outlives each test.
 */
package cn.solrelin.jszj;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class LeidianTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Without this reset, an intent left by an earlier launch would make the no-GLES-2 test
		// pass or fail by test order.
		Leidian.intent = null;
	}

	/** Opens the launcher activity of the manifest on a device with the given GLES version. */
	private ActivityController<Leidian> launch(int glEsVersion) {
		// The configuration must be set before the activity is built, because launch reads the
		// GLES version at that point. 0x20000 is ES 2.0 and 0x10000 is ES 1.0.
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = glEsVersion;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(info);
		return Robolectric.buildActivity(Leidian.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
	}

	/**
	 * Returns only the message texts for one tag, in logging order. MakerServerTest also uses it.
	 */
	static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg)
				.collect(Collectors.toList());
	}

	@Test
	public void launchMakesTheEngineViewAndPreparesTheIntro() {
		Leidian leidian = launch(0x20000).get();
		ViewGroup content = leidian.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// The engine view must have been given a 5-6-5 colour config with a 16-bit depth buffer
		// and an 8-bit stencil buffer.
		assertTrue(logs("cocos2d-x").contains("EGL config r5 g6 b5 a0 depth16 stencil8"));
		assertEquals(VedioActivity.class.getName(), Leidian.intent.getComponent().getClassName());
		// Billing init logs the app id and key that were set before it.
		assertTrue(logs("mm.purchasesdk").contains("init 0000000000 ID300008776968"));
	}

	@Test
	public void launchWithoutGles2PreparesNoIntro() {
		launch(0x10000);
		assertNull(Leidian.intent);
	}

	private VedioActivity playVideo() {
		Leidian leidian = launch(0x20000).get();
		// playVideo only asks for VedioActivity to start. The shadow records that intent, and the
		// test builds the activity from it by hand.
		leidian.playVideo();
		return Robolectric.buildActivity(VedioActivity.class,
				shadowOf(leidian).getNextStartedActivity()).setup().get();
	}

	@Test
	public void introOffersSkipAfterThreeSecondsAndSkipCloses() {
		VedioActivity video = playVideo();
		ShadowVideoView view = shadowOf((VideoView) video.layout.getChildAt(0));
		assertEquals("android.resource://cn.solrelin.jszj/" + R.raw.nb, view.getVideoURIString());
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
		// At 2900 ms only the video view is there. After 100 ms more, at 3000 ms, a second child
		// appears, which is the skip button.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(1, video.layout.getChildCount());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		Button skip = (Button) video.layout.getChildAt(1);
		assertFalse(video.isFinishing());
		skip.performClick();
		assertTrue(video.isFinishing());
	}

	@Test
	public void introClosesWhenTheVideoEnds() {
		VedioActivity video = playVideo();
		// Calling the completion listener directly stands for the video reaching its end.
		shadowOf((VideoView) video.layout.getChildAt(0)).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
	}

	@Test
	public void quitDialogAsksAndCancelLetsTheGameGoOn() {
		Leidian leidian = launch(0x20000).get();
		leidian.toQuitGame();
		// Idling lets the posted dialog show before it is looked up.
		shadowOf(getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(dialog).getTitle());
		assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(leidian.isFinishing());
		// No native callback was logged, so cancelling reaches nothing in the game side.
		assertTrue(logs("cocos2dcpp").isEmpty());
	}

	@Test
	public void analyticsRecordsEventsPagesAndSession() {
		ActivityController<Leidian> controller = launch(0x20000);
		controller.get().UMStatistics(7);
		controller.pause();
		// Launch writes the first three log lines. The next five must be page start and resume,
		// the event, then page end and pause in this order, because pause comes after the event.
		assertEquals(List.of("onPageStart Leidian", "onResume Leidian", "onEvent 7",
				"onPageEnd Leidian", "onPause Leidian"), logs("MobclickAgent").subList(3, 8));
	}

	@Test
	public void deviceQueriesAnswerFromTheManifestAndTheDevice() {
		Leidian leidian = launch(0x20000).get();
		assertSame(leidian, Leidian.getInstance());
		assertEquals("jszj-appkey", Leidian.getAPPKEY());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f0c1d2e");
		// The UDID is the name-based UUID of the ANDROID_ID bytes, computed the same way by the
		// uuid helper.
		assertEquals(uuid("5f0c1d2e"), Leidian.getUDID());
		assertTrue(leidian.CheckNetWork(leidian));
		// With no active network, CheckNetWork answers false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(leidian.CheckNetWork(leidian));
	}

	@Test
	public void udidForAMissingOrKnownBadAndroidIdComesFromTheDeviceIdElseIsRandom() {
		launch(0x20000);
		// With this ANDROID_ID, and then with none at all, the UDID falls back to the device id.
		// Reading the device id needs READ_PHONE_STATE to be granted.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
				"9774d56d682e549c");
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("356938035643809");
		assertEquals(uuid("356938035643809"), Leidian.getUDID());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		assertEquals(uuid("356938035643809"), Leidian.getUDID());
		shadowOf(phone).setDeviceId(null);
		// With no device id either, two calls differ, so each call produces a new random value.
		assertNotEquals(Leidian.getUDID(), Leidian.getUDID());
	}

	@Test
	public void isYidongAnswersOneOnlyForChinaMobile() {
		launch(0x20000);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Only operator code 46000 gives 1; the other codes tried give 0.
		for (String other : new String[] {"46001", "46003"}) {
			shadowOf(phone).setSimOperator(other);
			assertEquals(0, TransJNI.isYidong());
		}
		shadowOf(phone).setSimOperator("46000");
		assertEquals(1, TransJNI.isYidong());
	}

	private static String uuid(String id) {
		return UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString();
	}
}
