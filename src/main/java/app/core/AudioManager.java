/*
 * Plays sounds, music and vibration, each gated by a boolean setting in AppData that defaults to
 * true, and remembers the current music track so it can be paused and resumed. The constructor
 * seeds each setting and attaches a listener that writes the value back and calls a toggle
 * handler; of these, only the music toggle has an effect, pausing or resuming the track. App pause
 * and resume events are posted to the main thread to pause or resume music. The pendingSounds list
 * drops repeat requests for the same name until a delayed callback removes it.
 */
package app.core;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Array;

public class AudioManager {

  /**
   * Set by the constructor, so the most recently constructed manager is the one other code
   * reaches.
   */
  public static AudioManager instance;
  /**
   * Null means no track. playMusic sets it and stopCurrentMusic clears it; pauseMusic and
   * resumeMusic do nothing while it is null.
   */
  private String currentMusic;

  public AudioManager() {
    instance = this;
    registerSetting("is_sound", b -> onSoundToggled(b));
    registerSetting("is_music", b -> onMusicToggled(b));
    registerSetting("is_vibrate", b -> onVibrateToggled(b));
    AppData.onEvent(AppData.AppEvent.onPause, "music", () -> onAppPause());
    AppData.onEvent(AppData.AppEvent.onResume, "music", () -> onAppResume());
  }

  private void removePending(String pending) {pendingSounds.removeValue(pending, false);}
  private static void onSoundToggled(Boolean val){}
  private void onMusicToggled(Boolean enabled) {
    if (enabled) resumeMusic();
    else pauseMusic();
  }
  private static void onVibrateToggled(Boolean enabled) {}
  private void onAppPause() {Callbacks.runOnMain(this::pauseMusic);}
  private void onAppResume() {Callbacks.runOnMain(this::resumeMusic);}

  /**
   * Seeds the setting from the stored value, or true if none is stored, then installs a listener
   * so every later change is persisted and passed to the toggle handler.
   */
  private void registerSetting(String name, Callbacks.Callback<Boolean> action){
    AppData.instance.clearEvent(name);
    AppData.instance.XPut_RunEvent(name, AppData.getValueOr(name, true));
    AppData.instance.setListener(name, () -> applySetting(name, action));
  }
  public static boolean isMusicEnabled() {return AppData.getValueOr("is_music", true);}
  public static boolean isSoundEnabled() {return AppData.getValueOr("is_sound", true);}
  public static boolean isVibrateEnabled() {return AppData.getValueOr("is_vibrate", true);}

  /**
   * Names still inside their suppression window, with "vibrate" standing for vibration. Entries
   * are compared with equals, not identity.
   */
  private final Array<String> pendingSounds = new Array<>();

  private void clearVibratePending() {pendingSounds.removeValue("vibrate", false);}

  private static void applySetting(String name, Callbacks.Callback action) {
    AppData.writeValue(name, AppData.instance.Get(name));
    action.call((Boolean) AppData.instance.Get(name));
  }
  /**
   * Vibrates at once. The delay does not postpone the vibration; it only sets how long further
   * calls are ignored.
   */
  public void vibrateDelayed(float delay, int duration){
    if (pendingSounds.contains("vibrate", false)) return;
    pendingSounds.add("vibrate");
    vibrateIfEnabled(duration);
    Callbacks.runOnMainDelayed(() -> clearVibratePending(), delay);
  }
  public void vibrateIfEnabled(int duration){if (isVibrateEnabled()) Callbacks.vibrate(duration);}
  public void pauseMusic() {
    if (currentMusic==null) return;
    AssetStore.instance.getMusic(currentMusic).pause();
  }
  public void playSoundDelayed(String name) {instance.playSoundAfter(name, 0.1f);}
  /**
   * Plays at once and blocks the same name for the given delay. For example, two
   * playSoundDelayed("click") calls 0.05 s apart give one sound, because the 0.1 s window is still
   * open.
   */
  public void playSoundAfter(String name, float delay){
    if (pendingSounds.contains(name, false)) return;
    pendingSounds.add(name);
    playSound(name);
    Callbacks.runOnMainDelayed(() -> removePending(name), delay);
  }
  public void playSound(String name){playSoundVolume(name, 1f);}
  public void playSoundVolume(String name, float volume){
    // An empty name is a no-op, so callers can pass "" to mean no sound.
    if (name.isEmpty()) return;
    if (isSoundEnabled()) AssetStore.instance.getSound(name).play(volume);
  }
  public void resumeMusic() {
    if (currentMusic==null) return;
    if (isMusicEnabled()) AssetStore.instance.getMusic(currentMusic).play();
  }
  public void playMusic(String name) {
    // The name is recorded even when music is disabled, so turning music on later lets resumeMusic
    // start this track.
    this.currentMusic = name;
    Music music = AssetStore.instance.getMusic(name);
    if (isMusicEnabled()) music.play();
  }

  public void stopCurrentMusic() {
    if (currentMusic==null) return;
    stopMusic(currentMusic);
    currentMusic = null;
  }

  public void stopMusic(String name) {
    AssetStore.instance.getMusic(name).stop();
  }
  public void stopSound(String name) {
    AssetStore.instance.getSound(name).stop();
  }
}
