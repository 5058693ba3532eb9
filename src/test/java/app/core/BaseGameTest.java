package app.core;

import static org.junit.Assert.*;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import core.AppInit;
import core.LocalData;

/** A small game on BaseGame, started as the launcher starts it (AppInit, then the game on the GL stand-in), on the test packages. */
public class BaseGameTest {
	final Array<String> seen = new Array<>();
	final CountDownLatch loaded = new CountDownLatch(1), disposed = new CountDownLatch(1);

	class Game extends BaseGame {
		@Override
		public void create() {
			// The app reads index.json from its assets; this game reads the index of the test packages.
			Files files = Gdx.files;
			Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class}, (proxy, method, args) ->
					method.invoke(files, args != null && "index.json".equals(args[0]) ? new Object[] {"src/test/resources/packs/index.json"} : args));
			super.create();
		}

		@Override
		protected void setupLoaders() {
			if (AssetStore.instance.getStage() == StageManager.instance.getUiStage()) seen.add("setupLoaders");
		}

		@Override
		protected void start() {
			seen.add("start");
			// Loading with progress steps on the stage: it ends only if the store acts with it.
			AssetStore.instance.loadWithProgress(progress -> {}, loaded::countDown, "game");
		}

		@Override
		public void dispose() {
			super.dispose();
			disposed.countDown();
		}
	}

	@After
	public void testPreferences() {
		Callbacks.storage = null;
		HeadlessGdx.start();
	}

	@Test
	public void gameStartsOnItsServicesAndItsStageActsAndFiresAppEvents() throws Throwable {
		AppInit.init();
		for (AppData.AppEvent event : AppData.AppEvent.values())
			AppData.onEvent(event, "test", () -> seen.add(event.name()));
		Game game = new Game();
		GlApp app = new GlApp(game);
		assertTrue(loaded.await(30, TimeUnit.SECONDS));
		app.run(() -> {
			assertEquals(Array.with("setupLoaders", "start"), seen);
			assertSame(Translator.instance, LocalData.instance);
			assertEquals(720, StageManager.instance.designWidth);
			assertNotNull(AssetStore.instance.getObject("Menu"));
			SceneRouter.getScreen("Home").addEvent("onDispose", "test", () -> seen.add("Home disposed"));
			seen.clear();

			game.resize(1080, 2400);
			assertEquals(1600, (int) AppData.instance.Get("sh"));
			game.pause();
			assertEquals(true, AppData.instance.Get("pause"));
			game.resume();
			assertEquals(Array.with("onResize", "onPause", "onResume"), seen);
			seen.clear();
		});
		// The backend pauses the game, then disposes it.
		app.exit();
		assertTrue(disposed.await(30, TimeUnit.SECONDS));
		assertEquals(Array.with("onPause", "onDispose", "Home disposed"), seen);
	}
}
