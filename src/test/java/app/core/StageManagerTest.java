/*
 * Checks StageManager's screen fitting and its reparenting on the GL test loop. The first test
 * resizes a 720 by 1280 design to two window sizes and reads the scale values the manager
 * publishes into AppData. The second moves a rotated, scaled actor from one rotated, scaled group
 * to another and checks that its stage-space points, rotation and scale are unchanged.
 */
package app.core;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;

public class StageManagerTest {

	@Test
	public void screenSizeGivesScaleValues() throws Throwable {
		GlApp app = new GlApp();
		app.run(() -> {
			StageManager manager = new StageManager(720, 1280, new SpriteBatch());
			// A taller screen extends the design height: 1080x2400 fits 720 wide, 1600 high.
			manager.resize(1080, 2400);
			assertEquals(720, (int) AppData.instance.Get("sw"));
			assertEquals(1600, (int) AppData.instance.Get("sh"));
			// sScaleX is 720 / 720 = 1 and sScaleY is 1600 / 1280 = 1.25, and sScale equals
			// sScaleY here.
			assertEquals(1f, (float) AppData.instance.Get("sScaleX"), 1e-4f);
			assertEquals(1.25f, (float) AppData.instance.Get("sScaleY"), 1e-4f);
			assertEquals(1.25f, (float) AppData.instance.Get("sScale"), 1e-4f);
			assertEquals(true, AppData.instance.Get("long_device"));
			assertEquals(1600, manager.getUiStage().getViewport().getWorldHeight(), 1e-3f);

			// The design's own aspect gives scale 1 and a normal device.
			manager.resize(540, 960);
			// The width ratio is 540 / 720 = 0.75, and 960 / 0.75 = 1280, exactly the design
			// height, so the scale is 1.
			assertEquals(1280, manager.screenHeight);
			assertEquals(1f, manager.scale, 1e-4f);
			assertEquals(false, AppData.instance.Get("long_device"));
			manager.dispose();
		});
		app.exit();
	}

	@Test
	public void reparentedActorKeepsItsStageTransform() throws Throwable {
		GlApp app = new GlApp();
		app.run(() -> {
			StageManager manager = new StageManager(720, 1280, new SpriteBatch());
			Group from = new Group(), to = new Group();
			from.setPosition(100, 50);
			from.setRotation(30);
			from.setScale(2);
			to.setPosition(300, 400);
			to.setRotation(-45);
			to.setScale(0.5f);
			manager.uiLayer.addActor(from);
			manager.uiLayer.addActor(to);
			Actor actor = new Actor();
			actor.setBounds(20, 10, 40, 30);
			actor.setOrigin(20, 15);
			actor.setRotation(10);
			actor.setScale(1.5f);
			// In stage space the actor's rotation is 30 + 10 = 40 degrees and its scale is 2 × 1.5
			// = 3.
			from.addActor(actor);

			// Checking both the far corner and the origin corner pins down position as well as
			// orientation in stage space.
			Vector2 before = actor.localToStageCoordinates(new Vector2(40, 30));
			Vector2 corner = actor.localToStageCoordinates(new Vector2(0, 0));
			// Under the new parent, the actor keeps its stage values by taking rotation 40 − (−45)
			// = 85 and scale 3 / 0.5 = 6, plus a position that maps its points back to the same
			// stage spots.
			StageManager.reparentKeepPosition(actor, to);

			assertSame(to, actor.getParent());
			Vector2 after = actor.localToStageCoordinates(new Vector2(40, 30));
			assertEquals(before.x, after.x, 1e-3f);
			assertEquals(before.y, after.y, 1e-3f);
			Vector2 cornerAfter = actor.localToStageCoordinates(new Vector2(0, 0));
			assertEquals(corner.x, cornerAfter.x, 1e-3f);
			assertEquals(corner.y, cornerAfter.y, 1e-3f);
			assertEquals(40, StageManager.getAccumulatedRotation(actor), 1e-4f);
			assertEquals(85, actor.getRotation(), 1e-4f);
			assertEquals(3, StageManager.getAccumulatedScale(actor).x, 1e-4f);
			assertEquals(6, actor.getScaleX(), 1e-4f);
			manager.dispose();
		});
		app.exit();
	}
}
