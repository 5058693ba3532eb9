/*
 * Android activity that hosts the libGDX game. On creation it runs app setup, puts the asset
 * manager and a purchase manager into the shared AppData, and shows the GameRegistry view inside a
 * FrameLayout. Each lifecycle callback is passed on to an AdsHelper, and a static reference stops
 * a second instance in the same process from starting.
 */
package com.jalnetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.AdsHelper;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import billing.PurchaseManager;

import app.core.AppData;
import core.AppInit;

import app.games.GameRegistry;

public class AndroidLauncher extends AndroidApplication {
	/**
	 * Set by the first instance that gets through onCreate, and cleared only by that same instance
	 * in onDestroy.
	 */
	private static AndroidApplication currentActivity;

	private final AdsHelper lifecycleHelper = new AdsHelper(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		lifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// only one running instance is allowed
		if (currentActivity != null) {
			finish();
			return;
		}
		currentActivity = this;
		AppInit.init();
		AppData.instance.XPut("context_asset", getAssets());
		AppData.instance.XPut("purchaseManager", new PurchaseManager(this));
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		View gameView = initializeForView(new GameRegistry(), config);
		FrameLayout root = new FrameLayout(this);
		root.addView(gameView);
		setContentView(root);
		lifecycleHelper.attach(root);
	}

	@Override
	protected void onDestroy() {
		// A duplicate that finished itself in onCreate also reaches this method; the identity
		// check below stops it from clearing the first instance's reference.
		lifecycleHelper.onDestroy();
		// A later instance in this process (after rotation or back) may open again.
		if (currentActivity == this) currentActivity = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		lifecycleHelper.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycleHelper.onResume();
	}

	@Override
	protected void onStart() {
		lifecycleHelper.onStart();
		super.onStart();
	}

}
