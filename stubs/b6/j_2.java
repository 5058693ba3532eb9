package b6;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tasks API's Task (R8 names as the app calls them): a task that is already complete; a
 * completion listener runs on the UI thread.
 */
public class j_2 {
	/** addOnCompleteListener */
	public j_2 b(Activity activity, OnCompleteListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
		return this;
	}

	public interface OnCompleteListener {
		void onComplete(j_2 task);
	}
}
