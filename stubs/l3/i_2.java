package l3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' AdView (R8 names as the app calls them): an empty view; every load ends, on the
 * UI thread, in onAdFailedToLoad (no fill).
 */
public class i_2 extends View {
	private d_2 listener;

	public i_2(Context context) {
		super(context);
	}

	public void setAdSize(h_2 size) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(d_2 listener) {
		this.listener = listener;
	}

	/** loadAd */
	public void b(g request) {
		d_2 listener = this.listener;
		if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.e(new m_2()));
	}
}
