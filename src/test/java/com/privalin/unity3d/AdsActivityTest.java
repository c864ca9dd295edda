/*
 * Runs AdsActivity through Robolectric's lifecycle and checks three things: the banner window it
 * adds through the WindowManager, the lines the AdView and BugSenseHandler stubs log, and how the
 * __adsVisible and __adsGravity keys put into the InMemorySharedPreference store hide or move that
 * window. Each test starts from an empty static store (newStore) and calls start() to find the
 * window. It then puts keys and idles the main looper, because the activity applies a change by
 * posting it to the UI thread. The order of lifecycle calls matters: values put while paused show
 * only after resume.
 */
package com.privalin.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.ads.AdView;
import com.privalin.unity3d.util.InMemorySharedPreference;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {
	private ActivityController<AdsActivity> controller;

	@Before
	public void newStore() throws Exception {
		// The store is static and Robolectric keeps it between tests: each test starts with a new one.
		Field instance = InMemorySharedPreference.class.getDeclaredField("prefs");
		instance.setAccessible(true);
		// The field is static, so the receiver passed is null; the lookup depends on the field
		// being named prefs, and renaming it makes getDeclaredField throw NoSuchFieldException.
		instance.set(null, null);
	}

	/** Starts AdsActivity as Android does and returns its banner window. */
	private ViewGroup start() {
		// setup() drives create, start and resume, so the banner window is already added when the
		// loop below runs.
		controller = Robolectric.buildActivity(AdsActivity.class).setup();
		for (View view : windows()) {
			// The banner window is the ViewGroup whose first child is an AdView; if none matches,
			// start() returns null and the test fails with a NullPointerException.
			if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof AdView) return (ViewGroup) view;
		}
		return null;
	}

	private List<View> windows() {
		// Robolectric's shadow records every view added through addView and drops it again on
		// removeView, which is what quitRemovesBannerWindow relies on.
		ShadowWindowManagerImpl windowManager = Shadow.extract(controller.get().getWindowManager());
		return windowManager.getViews();
	}

	/** The store as a game script reaches it through Unity's JNI bridge. */
	private static InMemorySharedPreference game() {
		return (InMemorySharedPreference) InMemorySharedPreference.getStaticInstance();
	}

	private static void runUiThread() {
		// Robolectric's paused looper holds posted work until this runs it, which lets tests check
		// the state before and after the UI thread acts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WindowManager.LayoutParams params(View window) {
		return (WindowManager.LayoutParams) window.getLayoutParams();
	}

	private static String log(String tag, int index) {
		// Index 0 is the first line logged under the tag; asking past the last line throws
		// IndexOutOfBoundsException.
		return ShadowLog.getLogsForTag(tag).get(index).msg;
	}

	@Test
	public void startShowsBannerWindowAtBottomAndLoadsAdWithoutLocation() {
		View window = start();
		assertEquals(View.VISIBLE, window.getVisibility());
		assertEquals(Gravity.BOTTOM, params(window).gravity);
		assertTrue((params(window).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
		assertEquals("loadAd YOUR_ADMOB_AD_UNIT_ID without location", log("AdView", 0));
		assertTrue(log("BugSenseHandler", 0).startsWith("session started"));
	}

	@Test
	public void startLoadsAdWithLastKnownNetworkLocation() {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(48.5);
		location.setLongitude(2.25);
		// With a last known network location, the logged request carries 48.5,2.25, so the
		// activity reads this provider's last location.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		start();
		assertEquals("loadAd YOUR_ADMOB_AD_UNIT_ID at 48.5,2.25", log("AdView", 0));
	}

	@Test
	public void gameHidesAndShowsBannerFromItsOwnThreadThroughUiThread() throws Exception {
		View window = start();
		Thread gameThread = new Thread(() -> game().putBoolean("__adsVisible", false));
		gameThread.start();
		// join makes sure the put has finished. The window is still VISIBLE right after it, so the
		// put only posts the change and the game thread never touches the view.
		gameThread.join();
		assertEquals(View.VISIBLE, window.getVisibility());
		runUiThread();
		assertEquals(View.GONE, window.getVisibility());
		game().putBoolean("__adsVisible", true);
		runUiThread();
		assertEquals(View.VISIBLE, window.getVisibility());
	}

	@Test
	public void gameMovesBannerAndUnwatchedKeysLeaveItAlone() {
		View window = start();
		game().putInt("__adsGravity", Gravity.TOP);
		runUiThread();
		assertEquals(Gravity.TOP, params(window).gravity);
		game().putInt("score", 3);
		// A key the activity does not watch posts nothing, so the looper stays idle.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void defaultSharedPreferencesMoveBannerUnlessGamePutGravity() {
		View window = start();
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putInt("__adsGravity", Gravity.TOP).commit();
		runUiThread();
		assertEquals(Gravity.TOP, params(window).gravity);
		// The game store's CENTER replaces the TOP that came from the default preferences, so the
		// later put wins.
		game().putInt("__adsGravity", Gravity.CENTER);
		runUiThread();
		assertEquals(Gravity.CENTER, params(window).gravity);
	}

	@Test
	public void whatIsPutWhilePausedIsAppliedOnResume() {
		View window = start();
		controller.pause();
		game().putBoolean("__adsVisible", false);
		game().putInt("__adsGravity", Gravity.TOP);
		// Even after the looper runs, the paused activity leaves the window as it was.
		runUiThread();
		assertEquals(View.VISIBLE, window.getVisibility());
		assertEquals(Gravity.BOTTOM, params(window).gravity);
		// resume by itself applies both stored values, with no looper idle needed.
		controller.resume();
		assertEquals(View.GONE, window.getVisibility());
		assertEquals(Gravity.TOP, params(window).gravity);
	}

	@Test
	public void quitRemovesBannerWindowAndDestroysAdView() {
		View window = start();
		controller.pause().stop().destroy();
		assertFalse(windows().contains(window));
		// Index 1, because the stub's first log line was the loadAd from start().
		assertEquals("destroy YOUR_ADMOB_AD_UNIT_ID", log("AdView", 1));
	}
}
