/*
 * Stand-in for the ads SDK's beacon uploader (the SDK is not available here): one GET request to the
 * address, whose answer is read and dropped; a failure is only logged.
 */
package ads.beacon;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class BeaconUploader {
    private static final String TAG = "BeaconUploader";

    static void upload(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    Log.w(TAG, "ping answered " + code + ": " + url);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "ping failed: " + url, e);
        }
    }
}
