package app.resources;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
	/** The ids the ad controller reads (banner, interstitial, app open, rewarded) are the app's ad unit strings. */
	@Test
	public void adUnitIdsResolveInTheAppsResources() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (int id : new int[] {ResourceIds.bannerAdUnitId, ResourceIds.interstitialAdUnitId, ResourceIds.appOpenAdUnitId, ResourceIds.rewardedAdUnitId})
			assertTrue(activity.getString(id).startsWith("ca-app-pub-"));
	}
}
