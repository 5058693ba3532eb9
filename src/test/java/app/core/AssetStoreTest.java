/*
 * Loads the test asset packages through AssetStore inside a GL-backed app. A direct load of "game"
 * must pull in its "common" dependency and cache built objects. A loading scene driven by an asset
 * action must report progress that starts at 0, never falls and ends above 0. Each test runs its
 * checks inside GlApp.run and exits the app afterwards.
 */
package app.core;

import static org.junit.Assert.*;

import JalneTor.AssetData.AssetData;
import JalneTor.IObject.IAction.IAction;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IVarPlus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

/** Asset packages under src/test/resources/packs: "game" (an object, a texture atlas) depends on "common" (a texture, a sound). */
public class AssetStoreTest {

	/** The engine and the store as the start path sets them up, on the test packages; run on the GL thread. */
	public static AssetStore start() {
		IVarPlus.Init();
		IAction.Init();
		new Translator();
		AssetStore store = new AssetStore();
		store.setData(new AssetData(Gdx.files.internal("src/test/resources/packs/index.json")));
		return store;
	}

	@Test
	public void packageLoadsWithItsDependencies() throws Throwable {
		GlApp app = new GlApp();
		app.run(() -> {
			AssetStore store = start();
			// Loading "game" alone must also load "common": the 1-pixel dot texture and the click
			// sound come from that package.
			store.load("game");
			assertEquals(1, store.getAsset("dot", Texture.class).getWidth());
			assertNotNull(store.getSound("click"));
			assertTrue(store.loader.isLoaded("src/test/resources/packs/common/sound/click.wav", Sound.class));
			TextureAtlas.AtlasRegion star = (TextureAtlas.AtlasRegion) store.getRegion("star");
			assertEquals("star", star.name);
			// The star region must sit on the ui atlas's first texture, and getObject returns the
			// same cached group on a second call.
			assertSame(store.getAsset("ui", TextureAtlas.class).getTextures().first(), star.getTexture());

			IGroup menu = store.getObject("Menu");
			assertEquals("Menu", menu.name);
			assertNotNull(menu.FindIActor("title"));
			assertSame(menu, store.getObject("Menu"));
		});
		app.exit();
	}

	@Test
	public void loadingWithProgressReportsItAndEnds() throws Throwable {
		GlApp app = new GlApp();
		app.run(() -> {
			AssetStore store = start();
			IGroup scene = JsonHelper.readObject("{ class: JalneTor.IObject.IActor.IGroup, name: loading, iAction: { iMap: { list: ["
					+ "{ class: JalneTor.IObject.IAction.IAssetAction, name: load, loadType: Sync, asset: game } ] } } }");
			scene.Refresh();
			scene.Do("load");
			Array<Float> progress = new Array<>();
			// The store loads on a background thread: wait for it, within a bound.
			for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && scene.GetActor().hasActions(); ) {
				scene.GetActor().act(0.02f);
				store.act(0.02f);
				if (scene.iParam.Has("percent") && (progress.isEmpty() || !progress.peek().equals(scene.iParam.Get("percent")))) progress.add(scene.iParam.Get("percent"));
				// Yields so the background loader thread gets time between frames.
				Thread.yield();
			}
			assertFalse(scene.GetActor().hasActions());
			assertFalse(store.hasActions());
			// The first recorded step is 0, steps never decrease and the last is above 0; by the
			// end the dependency's dot texture is loaded.
			assertEquals(0f, progress.first(), 0f);
			for (int i = 1; i < progress.size; i++) assertTrue(progress.get(i) >= progress.get(i - 1));
			assertTrue(progress.peek() > 0f);
			assertTrue(store.loader.isLoaded("src/test/resources/packs/common/texture/dot.png", Texture.class));
		});
		app.exit();
	}
}
