/*
 * Builds a Box2D scene from JSON with no gravity: a static sensor covering 800x600 and a 40x40
 * player carrying a circle of radius 20. It fires stage touch events straight at the player.
 * MouseDrag pulls the body toward the touch while it is held. After release and a pass of the game
 * loop, no joint or speed is left, and later drags do nothing.
 */
package game.board;

import static Extend.Box2D.GBox2DTest.*;
import static org.junit.Assert.*;

import Extend.Box2D.IBody;

import JalneTor.IObject.EngineTestScene;
import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MouseDragTest {
	private static void Touch(IActor actor, InputEvent.Type type, float stageX, float stageY) {
		InputEvent event = new InputEvent();
		event.setType(type);
		event.setStageX(stageX);
		event.setStageY(stageY);
		event.setTouchFocus(false);
		actor.GetActor().fire(event);
	}

	@Test
	public void pullsTheBodyToTheTouchAndLetsGo() throws InterruptedException {
		EngineTestScene.setUp();
		IGroup root = Scene("{ class: JalneTor.IObject.IActor.IGroup, name: board, iMap: { list: [ "
				+ Actor("img", 0, 0, 800, 600, ", type: StaticBody, isSensor: true", "") + ","
				+ Actor("player", 100, 100, 40, 40, "", ", { class: JalneTor.IObject.IComponent.IShape.ICircle, name: shape, radius: 20, pos: { x: 20, y: 20 } }")
				+ " ] } }");
		// Gravity is zeroed so that only the drag moves the body.
		root.iComponents.Get("box2d", Extend.Box2D.IBox2DComp.class).gravityY = 0;
		root.Refresh();
		IActor player = root.FindIActor("player");
		IBody body = player.iComponents.Get("body");
		new MouseDrag(player);
		Step(root, 1);
		Touch(player, InputEvent.Type.touchDown, 120, 120);
		// A second touch takes the drag over: one joint pulls, and none is left after the release.
		Touch(player, InputEvent.Type.touchDown, 120, 120);
		Touch(player, InputEvent.Type.touchDragged, 600, 400);
		Step(root, 30);
		// A touch at (600, 400) puts the anchor at (6, 4), which is 100 stage pixels per body
		// unit.
		assertEquals(0, body.GetAnchor().dst(6, 4), 0.05f);
		// The actor's left edge is at 600 - 20, half its width, so the centre sits under the
		// touch.
		assertEquals(580, player.GetActor().getX(), 5);
		Touch(player, InputEvent.Type.touchUp, 600, 400);
		// The release waits for the game loop.
		CountDownLatch released = new CountDownLatch(1);
		Gdx.app.postRunnable(released::countDown);
		assertTrue(released.await(10, TimeUnit.SECONDS));
		assertEquals(0, body.body.getJointList().size);
		assertEquals(0, body.body.getLinearVelocity().len(), 0);
		// After the release the player ignores drags and stays at 580.
		Touch(player, InputEvent.Type.touchDragged, 100, 100);
		Step(root, 30);
		assertEquals(580, player.GetActor().getX(), 5);
	}
}
