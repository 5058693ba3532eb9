package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tasks API's Task: a task that is already complete; a completion listener runs on the UI thread.
 */
public class Task {
	public Task addOnCompleteListener(Activity activity, OnCompleteListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
		return this;
	}
}
