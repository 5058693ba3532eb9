/*
 * Runs ISdkAction entries from a small JSON scene against runnables and callbacks stored in
 * AppData. It checks which stored keys each sdkType reaches and how reward results and readiness
 * pick follow-up actions named after the action. It also checks that OpenUrl goes to Gdx.net and
 * that NoAd leaves the no-ad flag set.
 */
package JalneTor.IObject;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.utils.Array;

import app.core.AppData;
import app.core.Callbacks;
import app.core.JsonHelper;

import org.junit.Test;

/** ISdkAction hands ad, no-ad, consent and URL requests to the runnables the app stores in AppData and to Gdx.net. */
public class SdkActionTest {
	/**
	 * Follow-up actions are named after the action they answer: reward_true and reward_NotReady
	 * answer reward, and RequestConsent_Done answers consent.
	 */
	static final String JSON = """
			{ class: JalneTor.IObject.IActor.IGroup, name: sdk, iAction: { iMap: { list: [
			  { class: JalneTor.IObject.IAction.ISdkAction, name: full, sdkType: FullScreen, state: Show },
			  { class: JalneTor.IObject.IAction.ISdkAction, name: reward, sdkType: VideoReward, state: Show },
			  { class: JalneTor.IObject.IAction.XAction, name: reward_true, xName: rewarded },
			  { class: JalneTor.IObject.IAction.XAction, name: reward_NotReady, xName: not_ready },
			  { class: JalneTor.IObject.IAction.ISdkAction, name: noAd, sdkType: NoAd },
			  { class: JalneTor.IObject.IAction.ISdkAction, name: consent, sdkType: CheckRequestConsent },
			  { class: JalneTor.IObject.IAction.XAction, name: RequestConsent_Done, xName: consented },
			  { class: JalneTor.IObject.IAction.ISdkAction, name: site, sdkType: OpenUrl, customEvent: "https://example.org/privacy" } ] } } }
			""";
	final Array<String> seen = new Array<>();

	@Test
	public void sdkActionsRunTheStoredRunnablesAndOpenUrls() {
		EngineTestScene.setUp();
		IGroup root = JsonHelper.readObject(JSON);
		root.Refresh();
		// Each runnable records its own key, so seen shows which stored names were reached and in
		// what order.
		for (String key : new String[] {"FullScreenShow", "rewarded", "not_ready", "consented"})
			AppData.instance.SetRun(key, () -> seen.add(key));
		// The show callback gets a completion callback. This one reports true at once, which leads
		// to the reward_true action.
		AppData.instance.XPut("VideoRewardShow", (Callbacks.Callback<Callbacks.Callback<Boolean>>) done -> {
			seen.add("video");
			done.call(true);
		});
		// With no readiness check stored, the reward is shown anyway, as the first "video" entry
		// shows.
		AppData.instance.XPut("IsVideoRewardReady", null);
		root.Run("full");
		root.Run("reward");
		// A check that answers false skips the video and runs reward_NotReady instead.
		AppData.instance.XPut("IsVideoRewardReady", (Callbacks.ResultTask<Boolean>) () -> false);
		root.Run("reward");
		assertEquals(Array.with("FullScreenShow", "video", "rewarded", "not_ready"), seen);
		seen.clear();

		// Consent: the result action runs now if consent is done, and again whenever it is set done.
		AppData.instance.XPut("RequestConsent_Done", false);
		root.Run("consent");
		assertEquals(0, seen.size);
		AppData.instance.XPut_RunEvent("RequestConsent_Done", true);
		assertEquals(Array.with("consented"), seen);

		Net net = Gdx.net;
		AppData.writeValue("no_ad", true);
		try {
			// This headless Net only records the URI passed to openURI.
			Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration()) {
				@Override
				public boolean openURI(String uri) {
					seen.add(uri);
					return true;
				}
			};
			root.Run("site");
			assertEquals("https://example.org/privacy", seen.peek());
			root.Run("noAd");
			assertTrue(AppData.isNoAd());
		} finally {
			// Restores Gdx.net and clears no_ad in both the written store and AppData's map, so
			// later tests start without it.
			Gdx.net = net;
			AppData.writeValue("no_ad", false);
			AppData.instance.XPut("no_ad", false);
		}
	}
}
