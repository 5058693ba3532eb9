package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import app.core.AppData;

/**
 * The launcher's ad and remote-config helper: made with the activity, attached to the root layout once it is on
 * screen (remote config first, so the ad settings read remote values, then the ad controller over the game view),
 * and told of the activity's lifecycle. A resume asks for the open ad under its own cooldown.
 */
public class AdsHelper {
    private final Activity activity;

    public AdsHelper(Activity activity) {
        this.activity = activity;
    }

    public void attach(FrameLayout root) {
        new RemoteConfigHelper(activity);
        new AdController(activity, root);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onResume() {
        // Registered by the "OpenAdInit" runnable; until then a resume does nothing.
        AppData.instance.runListener("OpenAdShow_Resume");
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
