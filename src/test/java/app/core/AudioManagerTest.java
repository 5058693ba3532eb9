/*
 * Checks AudioManager against the "is_music" and "is_sound" settings and against app pause and
 * resume. It uses a store whose tracks and sounds append "name action" or "name volume" to played.
 * expect compares played with the given calls and then clears it, so each check covers only what
 * happened since the last one.
 */
package app.core;

import static org.junit.Assert.*;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.mock.audio.MockMusic;
import com.badlogic.gdx.backends.headless.mock.audio.MockSound;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

public class AudioManagerTest {
	final Array<String> played = new Array<>();

	/** Headless audio does nothing: the store hands out tracks and sounds that record what is done with them. */
	void installStore() {
		new AssetStore() {
			@Override
			public Music getMusic(String name) {
				return new MockMusic() {
					public void play() {played.add(name + " play");}
					public void pause() {played.add(name + " pause");}
					public void stop() {played.add(name + " stop");}
				};
			}

			@Override
			public Sound getSound(String name) {
				return new MockSound() {
					public long play(float volume) {
						played.add(name + " " + volume);
						return 0;
					}
				};
			}
		};
	}

	void expect(String... calls) {
		assertEquals(Array.with(calls), played);
		played.clear();
	}

	@Test
	public void musicFollowsItsSettingAndPauseResume() throws Throwable {
		GlApp app = new GlApp();
		AudioManager[] audio = new AudioManager[1];
		app.run(() -> {
			installStore();
			audio[0] = new AudioManager();
			AppData.instance.XPut_RunEvent("is_music", false);
			audio[0].playMusic("theme");
			expect();
			AppData.instance.XPut_RunEvent("is_music", true);
			expect("theme play");
			// Pause and resume take effect only after the block returns: the next run block is
			// where the track shows as paused, and likewise for resume.
			AppData.pauseGame();
		});
		app.run(() -> {
			expect("theme pause");
			AppData.resumeGame();
		});
		app.run(() -> {
			expect("theme play");
			// Turning music off pauses the playing track; resuming the app while music is off
			// plays nothing.
			AppData.instance.XPut_RunEvent("is_music", false);
			expect("theme pause");
			AppData.resumeGame();
		});
		app.run(() -> {
			expect();
			// After stopCurrentMusic there is no current track, so turning music back on plays
			// nothing.
			audio[0].stopCurrentMusic();
			expect("theme stop");
			AppData.instance.XPut_RunEvent("is_music", true);
			expect();
		});
		app.exit();
	}

	@Test
	public void soundsPlayOnlyWhileOnAndRepeatsAreDropped() throws Throwable {
		GlApp app = new GlApp();
		app.run(() -> {
			installStore();
			AudioManager audio = new AudioManager();
			AppData.instance.XPut_RunEvent("is_sound", false);
			audio.playSound("click");
			expect();
			AppData.instance.XPut_RunEvent("is_sound", true);
			audio.playSound("click");
			// An empty name plays nothing, and a delayed sound repeated straight away is dropped,
			// so only one tap and one pop play.
			audio.playSoundVolume("", 1);
			audio.playSoundDelayed("tap");
			audio.playSoundDelayed("tap");
			audio.playSoundDelayed("pop");
			expect("click 1.0", "tap 1.0", "pop 1.0");
		});
		app.exit();
	}
}
