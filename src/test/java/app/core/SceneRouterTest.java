/*
 * Tests the screen router on the GL test loop with the "game" asset package. openMenu loads the
 * package and builds the screens. It hooks an attach handler that puts each shown screen's actor
 * into a local layer, then has "Home" watch and open "Menu", recording Menu's lifecycle events.
 * Each test then hides, closes or changes params and checks the recorded events, the layer's
 * children, and which Menu instance the router hands back. expect compares sorted lists, so it
 * checks which events fired and how many times, but not their order.
 */
package app.core;

import static org.junit.Assert.*;

import JalneTor.IObject.IAction.IMulAction;
import JalneTor.IObject.IAction.IScreen;
import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IImage;
import JalneTor.IObject.IActor.ILabel;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

/** Screens from the test packages: "Home" opens, watches and closes "Menu" by name through its IScreen actions. */
public class SceneRouterTest {
	/**
	 * Holds the event names that the handlers registered in openMenu record; expect empties it
	 * after each check.
	 */
	final Array<String> seen = new Array<>();
	/**
	 * Acts as the stage layer: attached screens land here, and acting it advances their hide
	 * animation.
	 */
	final Group layer = new Group();

	SceneRouter openMenu() {
		AssetStoreTest.start().load("game");
		SceneRouter.initScreens();
		// "attach" and "menu_hidden" are named hooks that the package's screens call. The tests
		// see an attach through layer's children and a hide through seen.
		AppData.instance.setChangeHandler("attach", (IActor screen) -> layer.addActor(screen.GetActor()));
		AppData.instance.SetRun("menu_hidden", () -> seen.add("menu_hidden"));
		SceneRouter home = SceneRouter.getScreen("Home");
		home.group.Run("watchMenu");
		// The listeners go on this Menu instance before "openMenu" runs, so the startShow and
		// endShow events of that first opening are recorded.
		SceneRouter menu = SceneRouter.get("Menu");
		for (String event : new String[] {"startShow", "endShow", "startHide", "endHide", "onDispose"})
			menu.addEvent(event, "test", () -> seen.add(event));
		home.group.Run("openMenu");
		return menu;
	}

	/**
	 * Both lists are sorted before comparing, so a repeated event still counts, while order does
	 * not; seen is cleared for the next step.
	 */
	void expect(String... events) {
		Array<String> expected = Array.with(events);
		expected.sort();
		seen.sort();
		assertEquals(expected, seen);
		seen.clear();
	}

	@Test
	public void screenShowsHidesAndClosesWithItsEvents() throws Throwable {
		GlApp app = new GlApp();
		app.run(() -> {
			SceneRouter menu = openMenu();
			assertSame(layer, menu.getView().getParent());
			// Home passes its own name to Menu as the fromScreen param when it opens it.
			assertEquals("Home", menu.root.iParam.Get("fromScreen"));
			expect("startShow", "endShow");

			// Hiding plays preHide on the screen; its end detaches the screen, which stays open.
			menu.hide();
			// Nothing has fired yet, because preHide plays over time and only moves when the layer
			// acts.
			expect();
			// A 0.1 second step is enough for preHide to finish, which fires the hide events and
			// the menu_hidden run.
			layer.act(0.1f);
			expect("startHide", "endHide", "menu_hidden");
			assertFalse(menu.getView().hasParent());
			// A hidden screen stays registered: getScene still returns the same instance.
			assertSame(menu, SceneRouter.getScene("Menu"));

			SceneRouter.getScreen("Home").group.Run("openMenu");
			expect("startShow", "endShow");
			// "closeMenu" also plays preHide, so the layer must act again before the hide and
			// dispose events arrive.
			SceneRouter.getScreen("Home").group.Run("closeMenu");
			layer.act(0.1f);
			expect("startHide", "endHide", "menu_hidden", "onDispose");
			assertEquals(0, layer.getChildren().size);
			// Once disposed, the old instance is no longer what get returns.
			assertNotSame(menu, SceneRouter.get("Menu"));
		});
		app.exit();
	}

	@Test
	public void closingAScreenWhosePreHideEndsAtOnceDisposesItOnce() throws Throwable {
		GlApp app = new GlApp();
		app.run(() -> {
			SceneRouter menu = openMenu();
			((IScreen) menu.group.iAction.Get("preHide")).runType = IMulAction.RunType.Immediate;
			// Drops the show events from opening, so only close's events are checked.
			seen.clear();
			menu.close();
			expect("startHide", "endHide", "menu_hidden", "onDispose");
			assertNotSame(menu, SceneRouter.get("Menu"));
		});
		app.exit();
	}

	@Test
	public void screenImageAndLabelShowThePackageAssetsAndFollowTheirParams() throws Throwable {
		GlApp app = new GlApp();
		app.run(() -> {
			SceneRouter menu = openMenu();
			IImage icon = menu.FindIImage("icon");
			// The icon starts on the package's "dot" texture. Setting its texture param switches
			// it to the atlas region named "star".
			assertSame(AssetStore.instance.getAsset("dot", Texture.class), icon.GetTexture().getTexture());
			icon.iParam.XPut_RunEvent("texture", "star");
			assertEquals("star", ((TextureAtlas.AtlasRegion) icon.GetTexture()).name);

			ILabel title = menu.FindILabel("title");
			Label label = title.GetActor();
			assertEquals("Level 2", label.getText().toString());
			assertSame(AssetStore.instance.getFont(""), label.getStyle().font);
			// Braced names in the text are filled from data. {level} gives 2 here, the same value
			// that produced the starting "Level 2".
			title.iParam.XPut_RunEvent("text", "Best {level}");
			assertEquals("Best 2", label.getText().toString());
		});
		app.exit();
	}
}
