/*
 * Checks the joint components. Each test builds static anchors and dynamic bobs joined by a joint
 * component on the bob, steps the world, and measures the gap between the two bodies' anchors. The
 * mouse test also sets up a Stage with an 800 by 600 ScreenViewport and a MockInput whose pointer
 * is a shared Vector2. It then fires touch events straight at the bob's actor, so the IMouse joint
 * is made, dragged and dropped.
 */
package Extend.Box2D.Joint;

import static Extend.Box2D.GBox2DTest.*;
import static org.junit.Assert.*;

import Extend.Box2D.IBody;

import JalneTor.IObject.EngineTestScene;
import JalneTor.IObject.IActor.IGroup;

import app.core.GlApp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.junit.Before;
import org.junit.Test;

public class JointTest {
	@Before
	public void setUp() {
		EngineTestScene.setUp();
	}

	/**
	 * Pair n puts anchor n at (300 * n, 500) and a bob at the given spot, with the joint linking
	 * objectA anchor n to objectB bob n; pair 0 with its bob at (150, 500) starts 150 apart.
	 */
	private static String Pair(String joint, int n, float bobX, float bobY) {
		return Actor("anchor" + n, 300 * n, 500, 20, 20, ", type: StaticBody", "") + ","
				+ Actor("bob" + n, bobX, bobY, 20, 20, "", ", { class: Extend.Box2D.Joint." + joint + ", name: joint, objectA: anchor" + n + ", objectB: bob" + n + " }");
	}

	/**
	 * GetAnchor values are scaled by 100 to compare with scene units, so an anchor gap of 1.5
	 * reads as 150.
	 */
	private static float Distance(IGroup root, int n) {
		return ((IBody) root.FindIActor("anchor" + n).iComponents.Get("body")).GetAnchor()
				.dst(((IBody) root.FindIActor("bob" + n).iComponents.Get("body")).GetAnchor()) * 100;
	}

	@Test
	public void distanceRevoluteAndRopeJointsHoldTheirBodies() {
		// Pair 2 hangs its bob 120 below its anchor at (600, 500); free has no joint and serves as
		// a control.
		IGroup root = Scene(Pair("IDistance", 0, 150, 500) + "," + Pair("IRevolute", 1, 450, 500) + "," + Pair("IRope", 2, 600, 380)
				+ "," + Actor("free", 750, 500, 20, 20, "", ""));
		Step(root, 120);
		// After 120 steps each joint keeps its starting gap within 2.
		assertEquals(150, Distance(root, 0), 2);
		assertEquals(150, Distance(root, 1), 2);
		assertEquals(120, Distance(root, 2), 2);
		// Without a joint, a body falls away.
		assertTrue(root.FindIActor("free").GetActor().getY() < -1000);
		// joint_disable lets the bob go.
		root.FindIActor("bob0").iParam.Run("joint_disable");
		Step(root, 60);
		// With the joint off, bob0 falls freely and ends more than 500 away.
		assertTrue(Distance(root, 0) > 500);
		// Bodies made again are joined again.
		IBody bob = root.FindIActor("bob1").iComponents.Get("body");
		// Both bodies of pair 1 are rebuilt; after one step the bob has exactly one joint, neither
		// zero nor two.
		bob.Refresh();
		((IBody) root.FindIActor("anchor1").iComponents.Get("body")).Refresh();
		Step(root, 1);
		assertEquals(1, bob.body.getJointList().size);
	}

	@Test
	public void mouseJointPullsTheBodyWhileTouched() {
		// The GlApp is made before the scene and exited at the end of the test.
		GlApp gl = new GlApp();
		EngineTestScene.setUp();
		Stage stage = new Stage(new ScreenViewport(), new SpriteBatch());
		stage.getViewport().update(800, 600, true);
		Vector2 pointer = new Vector2();
		// getX and getY read the shared pointer, so code that asks Gdx.input for the touch spot
		// sees whatever the test set.
		Gdx.input = new MockInput() {
			@Override
			public int getX() {
				return (int) pointer.x;
			}

			@Override
			public int getY() {
				return (int) pointer.y;
			}
		};
		// One IMouse pair: anchor at (300, 500) and a 20 by 20 bob at (500, 300), whose centre is
		// (510, 310).
		IGroup root = Scene(Pair("IMouse", 1, 500, 300));
		stage.addActor(root.GetActor());
		IBody bob = root.FindIActor("bob1").iComponents.Get("body");
		Actor bobActor = root.FindIActor("bob1").GetActor();
		// The pointer is given in screen coordinates, as input reports them, converted from the
		// stage point at the bob's centre.
		pointer.set(stage.stageToScreenCoordinates(new Vector2(510, 310)));
		Step(root, 1);
		// No joint before the first touch.
		assertEquals(0, bob.body.getJointList().size);
		InputEvent event = new InputEvent();
		event.setType(InputEvent.Type.touchDown);
		// touchDown on the bob makes the joint at once, without a step.
		bobActor.fire(event);
		assertEquals(1, bob.body.getJointList().size);
		// Dragging to (200, 150) and stepping 60 times brings the bob's anchor to (2, 1.5), that
		// point divided by 100.
		pointer.set(stage.stageToScreenCoordinates(new Vector2(200, 150)));
		event.setType(InputEvent.Type.touchDragged);
		bobActor.fire(event);
		Step(root, 60);
		assertEquals(0, bob.GetAnchor().dst(2, 1.5f), 0.05f);
		event.setType(InputEvent.Type.touchUp);
		// touchUp drops the joint, and with nothing holding it the bob falls below y 0.
		bobActor.fire(event);
		assertEquals(0, bob.body.getJointList().size);
		Step(root, 60);
		assertTrue(bobActor.getY() < 0);
		gl.exit();
	}
}
