/*
 * Exercises the shared AppData store. Adds and text sets keep a key's existing type, and named and
 * unnamed change listeners fire on the event variants. It also covers stored runnables and change
 * handlers, app pause and resume events, and values persisted through Callbacks storage. Each test
 * works on AppData.instance or its statics, so values and listeners set in one test stay visible
 * to later ones.
 */
package app.core;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.Array;

import org.junit.BeforeClass;
import org.junit.Test;

public class AppDataTest {

	/** A handler class registered by constructor reference, as GameRegistry does. */
	static class Game {
		/**
		 * Static so the test can see which board the registered constructor received; it
		 * accumulates across every construction.
		 */
		static Array<String> made = new Array<>();

		Game(String board) {
			made.add(board);
		}
	}

	@BeforeClass
	public static void setUp() {
		HeadlessGdx.start();
	}

	@Test
	public void storesValuesWithDefaultsAndTypes() {
		AppData data = AppData.instance;
		data.XPut("ad_score", 5);
		assertEquals(Integer.valueOf(5), data.Get("ad_score"));
		assertEquals("none", data.getWithDefault("ad_missing", "none"));
		assertFalse(data.hasKey("ad_missing"));

		// The key already holds an Integer, so the sum 5 + 2.7 comes back as Integer 7; on a Float
		// key, adding int 1 to 1.5 keeps Float 2.5.
		data.XAdd("ad_score", 2.7f);
		assertEquals(Integer.valueOf(7), data.Get("ad_score"));
		data.XPut("ad_speed", 1.5f);
		data.XAdd("ad_speed", 1);
		assertEquals(Float.valueOf(2.5f), data.Get("ad_speed"));

		// XSet converts text to the key's current type: "7.9" on an Integer key gives 7, and "yes"
		// on a Boolean key gives false.
		data.XSet("ad_score", "7.9");
		assertEquals(Integer.valueOf(7), data.Get("ad_score"));
		data.XSet("ad_flag", true);
		data.XSet("ad_flag", "yes");
		assertEquals(Boolean.FALSE, data.Get("ad_flag"));
	}

	@Test
	public void changeEventsReachTheirListeners() {
		AppData data = AppData.instance;
		int[] runs = new int[3];
		data.SetChangeEvent("ad_lives", "a", () -> runs[0]++);
		data.AddEvent("ad_lives", () -> runs[1]++);
		data.AddEvent("ad_lives", () -> runs[2]++);
		// Expected {1, 0, 1}: of the two AddEvent listeners only the second fires, alongside the
		// named "a" listener.
		data.XPut_RunEvent("ad_lives", 3);
		assertArrayEquals(new int[] {1, 0, 1}, runs);

		// Plain XPut fires nothing; after removing "a" only the unnamed listener counts the add,
		// which takes the value from 4 to 5.
		data.XPut("ad_lives", 4);
		data.RemoveEvent("ad_lives", "a");
		data.XAdd_RunEvent("ad_lives", 1);
		assertArrayEquals(new int[] {1, 0, 2}, runs);
		assertEquals(Integer.valueOf(5), data.Get("ad_lives"));

		// After ClearEvent no listener runs, and RunEvent on a key with no listeners does nothing.
		data.ClearEvent("ad_lives");
		data.XSet_RunEvent("ad_lives", 6);
		data.RunEvent("ad_nothing");
		assertArrayEquals(new int[] {1, 0, 2}, runs);
	}

	@Test
	public void runsStoredRunnablesAndHandlers() {
		AppData data = AppData.instance;
		int[] runs = new int[1];
		data.SetRun("ad_go", () -> runs[0]++);
		data.runCommand("ad_go");
		data.runListener("ad_absent");
		assertEquals(1, runs[0]);

		// Putting a value on a key with a change handler passes the value to it, here constructing
		// Game with "board1".
		data.setChangeHandler("new_game", Game::new);
		data.put("new_game", "board1");
		assertEquals("board1", Game.made.peek());

		Array<String> logged = new Array<>();
		AppData.setEventLogger(logged::add);
		AppData.logEvent("ad_start");
		assertEquals("ad_start", logged.peek());
	}

	@Test
	public void pauseAndResumeFireAppEvents() {
		Array<String> seen = new Array<>();
		AppData.onEvent(AppData.AppEvent.onPause, "ad_test", () -> seen.add("pause:" + AppData.instance.Get("pause")));
		AppData.onEvent(AppData.AppEvent.onResume, "ad_test", () -> seen.add("resume:" + AppData.instance.Get("pause")));
		// Listeners see pause already true during onPause and false again during onResume; the
		// second pauseGame adds nothing because its listener was removed.
		AppData.pauseGame();
		AppData.resumeGame();
		AppData.removeEvent(AppData.AppEvent.onPause, "ad_test");
		AppData.pauseGame();
		assertEquals(Array.with("pause:true", "resume:false"), seen);
		// Removed so this listener does not outlive the test on AppData's static events.
		AppData.removeEvent(AppData.AppEvent.onResume, "ad_test");
	}

	@Test
	public void persistsValuesAndReadsThemBackTyped() {
		AppData.writeValue("ad_count", 12);
		AppData.saveSetting("ad_rate", 0.5f);
		AppData.writeValue("ad_sound", false);
		assertEquals(Integer.valueOf(12), AppData.getValueOr("ad_count", 0));
		assertEquals(Float.valueOf(0.5f), AppData.getSetting("ad_rate", 1f));
		assertEquals(Boolean.FALSE, AppData.getValueOr("ad_sound", true));
		assertEquals("x", AppData.getValueOr("ad_never_stored", "x"));
		assertTrue(AppData.isStored("ad_count"));
		assertFalse(AppData.isStored("ad_never_stored"));
		// Stored values are readable through Callbacks as text: the int 12 reads back as "12".
		assertEquals("12", new Callbacks().getString("ad_count", ""));
	}

	@Test
	public void loadsNoAdAndSavesItsChanges() {
		AppData.writeValue("no_ad", true);
		AppData.loadNoAd();
		assertTrue(AppData.isNoAd());
		// Changing no_ad through its event writes the new value back to storage, and isNoAd
		// follows it.
		AppData.instance.XPut_RunEvent("no_ad", false);
		assertEquals(Boolean.FALSE, AppData.getValueOr("no_ad", true));
		assertFalse(AppData.isNoAd());
	}
}
