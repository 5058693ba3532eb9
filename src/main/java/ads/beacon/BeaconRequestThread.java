/*
 * Builds a ping URL and sends it on its own thread: it starts from the base URL in the
 * ads.beacon.url system property (or a fixed default), appends every map entry as a query
 * parameter, then passes the string to BeaconUploader.upload.
 */
package ads.beacon;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

final class BeaconRequestThread extends Thread {
    final Map parameters;
    BeaconRequestThread(final AdRequest request, final Map hashMap) {
        super();
        this.parameters = hashMap;
    }

    @Override
    public final void run() {
        Map parameters = this.parameters;
        Uri.Builder builder = Uri.parse(System.getProperty("ads.beacon.url", "https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps")).buildUpon();
        for (String key : (Set<String>) parameters.keySet()) {
            builder.appendQueryParameter(key, (String) parameters.get(key));
        }
        BeaconUploader.upload(builder.build().toString());
    }
}
