package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import backend.HeadlessGL;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for libGDX's Android backend (AndroidApplication), which needs a GL surface: a plain Activity whose
 * initializeForView runs the listener on libGDX's headless backend with the GL stand-in (backend.HeadlessGL). As on
 * Android, the game starts when the activity first resumes, gets create() then one resize() with the screen size,
 * pauses and resumes with the activity and is disposed when it is destroyed. An error on the game thread is thrown
 * again on the UI thread. Nothing is drawn; the returned view is a plain View. Internal files are the APK's assets:
 * they are read from the folder that the setting (system property) "assets" names, "assets" by default.
 */
public class AndroidApplication extends Activity {
	static final int SCREEN_WIDTH = 720, SCREEN_HEIGHT = 1280;

	private ApplicationListener listener;
	private HeadlessApplication app;
	private boolean paused;
	private final CountDownLatch stopped = new CountDownLatch(1);

	public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
		this.listener = listener;
		return new View(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listener == null) return;
		if (app == null) app = HeadlessGL.start(new Game());
		else app.postRunnable(this::resumeGame);
	}

	@Override
	protected void onPause() {
		if (app != null) app.postRunnable(this::pauseGame);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (app != null) {
			app.exit();
			try {
				stopped.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		super.onDestroy();
	}

	private void pauseGame() {
		if (paused) return;
		paused = true;
		run(listener::pause);
	}

	private void resumeGame() {
		if (!paused) return;
		paused = false;
		run(listener::resume);
	}

	private void run(Runnable step) {
		try {
			step.run();
		} catch (RuntimeException | Error e) {
			stopped.countDown();
			runOnUiThread(() -> {
				throw e;
			});
			throw e;
		}
	}

	/** What the headless backend runs: the listener, on the game thread. */
	private class Game implements ApplicationListener {
		@Override
		public void create() {
			File assets = new File(System.getProperty("assets", "assets")).getAbsoluteFile();
			Files files = Gdx.files;
			Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class}, (proxy, method, args) ->
					method.invoke(files, method.getName().equals("internal") && !new File((String) args[0]).isAbsolute()
							? new Object[] {new File(assets, (String) args[0]).getPath()} : args));
			run(() -> {
				listener.create();
				listener.resize(SCREEN_WIDTH, SCREEN_HEIGHT);
			});
		}

		@Override
		public void resize(int width, int height) {
			run(() -> listener.resize(width, height));
		}

		@Override
		public void render() {
			run(listener::render);
		}

		@Override
		public void pause() {
			pauseGame();
		}

		@Override
		public void resume() {
			resumeGame();
		}

		@Override
		public void dispose() {
			run(listener::dispose);
			stopped.countDown();
		}
	}
}
