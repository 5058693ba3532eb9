/*
 * Runs AdsHelper as the launcher attaches it to an activity on Robolectric. Banners,
 * interstitials, rewarded ads and open ads are driven through runnables stored in AppData, and
 * results are read from AppData values and logged events. Results show up only after the main
 * looper idles, so the tests call idle before checking. Two tests swap in shadows whose static
 * loads fill at once.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.utils.Timer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import app.core.AppData;
import app.core.Callbacks;
import app.core.HeadlessGdx;

/** Ads as the launcher sets them up: AdsHelper attached to the activity's root, ads driven by AppData's runnables. */
@RunWith(RobolectricTestRunner.class)
public class AdsHelperTest {
	/**
	 * This list is thread-safe because the open-ad test reads events while another thread logs to
	 * them.
	 */
	private final List<String> events = new CopyOnWriteArrayList<>();
	private final AtomicInteger consentEvents = new AtomicInteger();
	private FrameLayout root;
	private AdsHelper helper;
	private ActivityController<Activity> activity;

	@Before
	public void attach() {
		HeadlessGdx.start();
		// Resetting these flags before AdsHelper is made starts each test with ads on, no consent
		// and no remote fetch.
		AppData.instance.XPut("no_ad", false);
		AppData.instance.XPut("RequestConsent_Done", false);
		AppData.instance.XPut("remote_fetch", false);
		// Counts each RequestConsent_Done change, registered under the key "test".
		AppData.instance.SetChangeEvent("RequestConsent_Done", "test", consentEvents::incrementAndGet);
		activity = Robolectric.buildActivity(Activity.class).setup();
		root = new FrameLayout(activity.get());
		activity.get().setContentView(root);
		helper = new AdsHelper(activity.get());
		// Attaching adds AdsHelper's views under root, and the banner test finds the banner as
		// root's first child's first child.
		helper.attach(root);
		// Every logged event name lands in events for the load and failure checks below.
		AppData.setEventLogger(events::add);
	}

	@After
	public void settle() {
		idle();
		// Timer is static libGDX state, so clearing its tasks keeps scheduled work from running
		// into the next test.
		Timer.instance().clear();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void destroyedActivityReleasesItsController() {
		// Reads the Application's private list of lifecycle callbacks. Destroying the activity
		// must take exactly one out.
		List<?> callbacks = ReflectionHelpers.getField(activity.get().getApplication(), "mActivityLifecycleCallbacks");
		int registered = callbacks.size();
		activity.pause().stop().destroy();
		assertEquals(registered - 1, callbacks.size());
	}

	@Test
	public void consentEndsWithRequestConsentDone() {
		// Consent finishes only once the looper runs its posted work, and it then fires the change
		// event once.
		assertFalse((Boolean) AppData.instance.Get("RequestConsent_Done"));
		idle();
		assertTrue((Boolean) AppData.instance.Get("RequestConsent_Done"));
		assertEquals(1, consentEvents.get());
	}

	@Test
	public void remoteValuesFallBackToDefaults() {
		idle();
		assertTrue((Boolean) AppData.instance.Get("remote_fetch"));
		// getParsedOr gives back the 5.0 default passed here.
		assertEquals(5.0f, AppData.getParsedOr("reloadOpenAd_delay", 5.0f), 0);
	}

	@Test
	public void bannerRunnablesSetVisibility() {
		idle();
		AppData.instance.runListener("BannerInit");
		idle();
		// With no fill in this environment the banner load fails, but the banner view still exists
		// and its visibility can be toggled.
		assertTrue(events.contains("banner_load_failed"));
		View banner = ((ViewGroup) root.getChildAt(0)).getChildAt(0);

		AppData.instance.runListener("BannerHide");
		idle();
		assertFalse((Boolean) AppData.instance.Get("banner_visible"));
		assertEquals(View.GONE, banner.getVisibility());
		AppData.instance.runListener("BannerShow");
		idle();
		assertTrue((Boolean) AppData.instance.Get("banner_visible"));
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	/** With no rewarded ad filled, the readiness check ISdkAction makes is false: its "_NotReady" path. */
	@Test
	public void rewardedWithoutFillIsNotReady() {
		idle();
		AppData.instance.runListener("VideoRewardInit");
		idle();
		assertTrue(events.contains("videoReward_load_failed"));
		Callbacks.ResultTask<Boolean> ready = AppData.instance.Get("IsVideoRewardReady");
		assertFalse(ready.Run());
	}

	@Test
	public void resumeAsksForTheOpenAdAfterItsCooldown() throws InterruptedException {
		idle();
		// Setting last_openAd to 0 puts the cooldown long past, so the open ad may be requested.
		AppData.instance.XPut("last_openAd", 0);
		AppData.instance.runListener("OpenAdInit");
		idle();
		assertEquals(1, Collections.frequency(events, "openAd_load"));
		// No ad is ready, so showing it starts a load on the game thread.
		helper.onResume();
		// Polls for up to 500 × 10 ms = 5 s, because the second load does not happen on the test
		// thread.
		for (int i = 0; i < 500 && Collections.frequency(events, "openAd_load") < 2; i++)
			Thread.sleep(10);
		assertEquals(2, Collections.frequency(events, "openAd_load"));
		AppData.instance.XPut("last_openAd", 60);
	}

	// Below, a test-only shadow makes the interstitial and rewarded loads fill (the stand-in never fills).

	static final AtomicInteger interstitialShows = new AtomicInteger();
	static FilledRewarded rewarded;

	/**
	 * This filled ad ignores the content callback and only counts show calls.
	 */
	public static class FilledInterstitial extends InterstitialAd {
		@Override
		public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		}

		@Override
		public void show(Activity activity) {
			interstitialShows.incrementAndGet();
		}
	}

	/**
	 * This filled rewarded ad keeps its content callback so the test can dismiss it by hand. show
	 * does nothing, so no reward is ever earned.
	 */
	public static class FilledRewarded extends RewardedAd {
		FullScreenContentCallback callback;

		@Override
		public void setFullScreenContentCallback(FullScreenContentCallback callback) {
			this.callback = callback;
		}

		@Override
		public void show(Activity activity, OnUserEarnedRewardListener listener) {
		}
	}

	/**
	 * Replaces the static InterstitialAd.load so that it reports a filled ad at once.
	 */
	@Implements(InterstitialAd.class)
	public static class ShadowInterstitialLoad {
		@Implementation
		protected static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
			callback.onAdLoaded(new FilledInterstitial());
		}
	}

	/**
	 * Does the same for RewardedAd.load and also keeps the ad in rewarded for the test to reach.
	 */
	@Implements(RewardedAd.class)
	public static class ShadowRewardedLoad {
		@Implementation
		protected static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
			callback.onAdLoaded(rewarded = new FilledRewarded());
		}
	}

	/**
	 * instrumentedPackages lets Robolectric apply the shadows to these SDK packages.
	 */
	@Test
	@Config(shadows = {ShadowInterstitialLoad.class, ShadowRewardedLoad.class}, instrumentedPackages = {"com.google.android.gms.ads.interstitial", "com.google.android.gms.ads.rewarded"})
	public void interstitialKeepsItsCooldown() {
		idle();
		// With fullscreenTime at 100, the second back-to-back FullScreenShow is held back. With 0,
		// the next one shows, so the count goes from 1 to 2.
		AppData.instance.XPut("fullscreenTime", 100);
		interstitialShows.set(0);
		AppData.instance.runListener("FullScreenInit");
		idle();
		AppData.instance.runListener("FullScreenShow");
		AppData.instance.runListener("FullScreenShow");
		idle();
		assertEquals(1, interstitialShows.get());
		AppData.instance.XPut("fullscreenTime", 0);
		AppData.instance.runListener("FullScreenShow");
		idle();
		assertEquals(2, interstitialShows.get());
	}

	@Test
	@Config(shadows = {ShadowInterstitialLoad.class, ShadowRewardedLoad.class}, instrumentedPackages = {"com.google.android.gms.ads.interstitial", "com.google.android.gms.ads.rewarded"})
	public void rewardedClosedEarlyReportsFalse() throws Exception {
		idle();
		AppData.instance.runListener("VideoRewardInit");
		idle();
		Callbacks.ResultTask<Boolean> ready = AppData.instance.Get("IsVideoRewardReady");
		assertTrue(ready.Run());
		CompletableFuture<Boolean> result = new CompletableFuture<>();
		Callbacks.Callback<Callbacks.Callback<Boolean>> show = AppData.instance.Get("VideoRewardShow");
		show.call(result::complete);
		idle();
		// Dismissing the ad before any reward is earned makes the show report false.
		rewarded.callback.onAdDismissedFullScreenContent();
		assertFalse(result.get(5, TimeUnit.SECONDS));
	}
}
