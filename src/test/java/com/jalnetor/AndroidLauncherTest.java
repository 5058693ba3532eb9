package com.jalnetor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import JalneTor.IObject.IActor.IActor;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;

import app.core.AppData;
import app.core.Callbacks;
import app.core.StageManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as Android starts it, on the asset folder that the setting "assets" names (the test's by default) for
 * "seconds" seconds: the README's start command runs this test with both set.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	@Test
	public void startsAndShowsTheFlashScene() throws Exception {
		if (System.getProperty("assets") == null) System.setProperty("assets", "src/test/resources/start");
		ActivityController<AndroidLauncher> launcher = Robolectric.buildActivity(AndroidLauncher.class).setup();
		Thread.sleep((long) (Double.parseDouble(System.getProperty("seconds", "1")) * 1000));
		boolean[] flash = new boolean[1];
		int[] handlers = new int[1];
		CountDownLatch checked = new CountDownLatch(1);
		// Posted from the loop, the check runs after create() and what it posted, however long the start took.
		Gdx.app.postRunnable(() -> Gdx.app.postRunnable(() -> {
			for (Actor actor : StageManager.instance.uiLayer.getChildren())
				flash[0] |= "Flash".equals(IActor.GetIActor(actor).name);
			for (ObjectMap.Entry<String, Object> entry : AppData.instance.GetMap())
				if (entry.key.startsWith("new") && entry.value instanceof Callbacks.Callback) handlers[0]++;
			checked.countDown();
		}));
		assertTrue(checked.await(20, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the Flash scene is on the stage", flash[0]);
		assertEquals(35, handlers[0]);
		launcher.pause().stop().destroy();
		// Once destroyed (rotation, back), the launcher opens again in the same process.
		ActivityController<AndroidLauncher> again = Robolectric.buildActivity(AndroidLauncher.class).create();
		assertFalse(again.get().isFinishing());
		again.destroy();
	}
}
