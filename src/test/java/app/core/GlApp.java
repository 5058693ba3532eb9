package app.core;

import static org.junit.Assert.assertTrue;

import backend.HeadlessGL;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helper: libGDX's headless backend with the GL stand-in; steps run on its loop thread and hand their failures back. */
public final class GlApp {
	private final HeadlessApplication app;

	public GlApp() {
		this(new ApplicationAdapter() {});
	}

	public GlApp(ApplicationListener listener) {
		HeadlessGdx.start();
		app = HeadlessGL.start(listener);
	}

	/** Runs the step on the loop thread after everything posted before it, and waits for it. */
	public void run(Runnable step) throws Throwable {
		Throwable[] failure = new Throwable[1];
		CountDownLatch done = new CountDownLatch(1);
		app.postRunnable(() -> {
			try {
				step.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			done.countDown();
		});
		assertTrue(done.await(30, TimeUnit.SECONDS));
		if (failure[0] != null) throw failure[0];
	}

	public void exit() {
		app.exit();
	}
}
