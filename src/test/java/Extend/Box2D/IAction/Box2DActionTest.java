/*
 * Checks the Box2D actions by building a scene from text with the GBox2DTest helpers: a static
 * ground, optional extra actors, and a 40 by 40 ball that carries the actions under test. Each
 * test runs actions on the ball and steps the world with Step. Contact actions report through a
 * child XAction that runs "on_<name>". Count hooks those runs on chosen actors so that each firing
 * adds one to a counter in runs. setUp resets the engine test scene before every test, and each
 * test builds its own scene, so no world state passes between tests.
 */
package Extend.Box2D.IAction;

import static Extend.Box2D.GBox2DTest.*;
import static org.junit.Assert.*;

import Extend.Box2D.GBox2DTest;
import Extend.Box2D.IBody;

import JalneTor.IObject.EngineTestScene;
import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.ObjectIntMap;

import org.junit.Before;
import org.junit.Test;

public class Box2DActionTest {
	/**
	 * Counts of fired contact runs, keyed by actor name, a space and action name, such as "ball
	 * hit"; a key never hit reads as 0 through get's default.
	 */
	private final ObjectIntMap<String> runs = new ObjectIntMap<>();

	@Before
	public void setUp() {
		EngineTestScene.setUp();
	}

	/** A scene with a ground, more actors, and a ball at height y that has the given actions. */
	private static IGroup Scene(float y, String actions, String more) {
		// The ball gets a restitution of 0.6 and a circle shape of radius 20 placed at (20, 20),
		// the middle of its 40 by 40 box.
		String ball = Actor("ball", 380, y, 40, 40, ", restitution: 0.6",
				", { class: JalneTor.IObject.IComponent.IShape.ICircle, name: shape, radius: 20, pos: { x: 20, y: 20 } }");
		// Dropping the last character of the ball's text and closing it again after the iAction
		// block puts the action list inside the ball's own object; more is pasted straight after
		// the ground, so when not empty it must begin with a comma.
		return GBox2DTest.Scene(Actor("ground", 0, 0, 800, 20, ", type: StaticBody", "") + more + ","
				+ ball.substring(0, ball.length() - 1) + ", iAction: { iMap: { list: [ " + actions + " ] } } }");
	}

	private static String Action(String type, String name, String fields) {
		// For example Action("IFilter", "ghost", ", mark: 0") yields an IFilter object named ghost
		// with mark 0; fields must be empty or start with a comma.
		return "{ class: Extend.Box2D.IAction." + type + ", name: " + name + " " + fields + " }";
	}

	private static String Contact(String name, String fields) {
		// Each contact action holds one XAction that runs "on_" plus the action's name, which
		// Count turns into a counter.
		return Action("IContactAction", name, fields + ", iMap: { list: [ { class: JalneTor.IObject.IAction.XAction, name: x, xName: on_" + name + " } ] }");
	}

	private void Count(IActor actor, String... names) {
		// The run is set on the actor's own iParam, so "ball left" and "zone left" are counted
		// apart even though both use on_left.
		for (String name : names) actor.iParam.SetRun("on_" + name, () -> runs.getAndIncrement(actor.name + " " + name, 0, 1));
	}

	@Test
	public void contactActionsRunTheirEvents() {
		// The zone is a static sensor strip from y 80 to 90 and the ball starts at 100, so it
		// falls through the zone before reaching the ground's top at y 20, giving both sensor and
		// solid contacts.
		IGroup root = Scene(100, Contact("made", ", contactType: OnCreate") + "," + Contact("hit", "") + ","
				+ Contact("sensor", ", sensor: Sensor") + "," + Contact("solid", ", sensor: UnSensor") + "," + Contact("left", ", contactType: End, runB: true"),
				"," + Actor("zone", 0, 80, 800, 10, ", type: StaticBody, isSensor: true", ""));
		IActor ball = root.FindIActor("ball"), ground = root.FindIActor("ground"), zone = root.FindIActor("zone");
		Count(ball, "made", "hit", "sensor", "solid", "left");
		Count(ground, "left");
		Count(zone, "left");
		// Each contact action is run once before the world steps, and only then do later contacts
		// reach it.
		for (String name : new String[]{"made", "hit", "sensor", "solid", "left"}) ball.Run(name);
		Step(root, 60);
		// made uses contactType OnCreate, and the test expects it to fire exactly once over 60
		// steps.
		assertEquals(1, runs.get("ball made", 0));
		assertTrue(runs.get("ball sensor", 0) >= 1 && runs.get("ball solid", 0) >= 1);
		// hit has no sensor filter, so its count must equal the sensor-only and solid-only counts
		// added together.
		assertEquals(runs.get("ball sensor", 0) + runs.get("ball solid", 0), runs.get("ball hit", 0));
		// An end contact runs on both actors; the ball leaves the zone and, bouncing, the ground.
		assertEquals(runs.get("ball left", 0), runs.get("zone left", 0) + runs.get("ground left", 0));
		assertTrue(runs.get("zone left", 0) >= 1 && runs.get("ground left", 0) >= 1);
		// After the contacts, the ground's collider param holds the ball, and the ball's
		// begin_force param holds a Float.
		assertSame(ball, ground.iParam.Get("collider"));
		assertTrue(ball.iParam.Get("begin_force") instanceof Float);
	}

	@Test
	public void filtersChangeWhatCollides() {
		// ghost is not run yet, so at first the ball collides as usual.
		IGroup root = Scene(100, Action("IFilter", "ghost", ", mark: 0"), "");
		IActor ball = root.FindIActor("ball");
		Step(root, 180);
		// After 180 steps the ball rests on the 20 high ground, so its bottom sits at y 20 within
		// 1.5.
		assertEquals(20, ball.GetActor().getY(), 1.5f);
		// On a body in the world, and on one still to be made.
		ball.Run("ghost");
		// Once ghost has run, the ball no longer stops on the ground and drops below y 0 within 30
		// steps.
		Step(root, 30);
		assertTrue(ball.GetActor().getY() < 0);
		// Refresh rebuilds the scene, and ghost run right after it must still reach the ball's
		// body.
		root.Refresh();
		ball.Run("ghost");
		Step(root, 60);
		assertTrue(ball.GetActor().getY() < 0);
	}

	@Test
	public void propertyAndValueActionsSetVelocityForceAndActivity() {
		// speed sets linear velocity to (3, 4), force uses the default type with (0, 100), kick
		// applies a (2, 0) impulse, off and on toggle activity, and fix turns the body static.
		IGroup root = Scene(300, Action("IBox2dValue", "speed", ", type: SetLinearVelocity, value: \"3,4\"") + ","
				+ Action("IBox2dValue", "force", ", value: \"0,100\"") + "," + Action("IBox2dValue", "kick", ", type: ApplyLinearImpulse, value: \"2,0\"") + ","
				+ Action("IBox2DProperty", "off", ", type: UnActive") + "," + Action("IBox2DProperty", "on", "") + ","
				+ Action("IBox2DProperty", "fix", ", type: StaticBody"), "");
		IActor ball = root.FindIActor("ball");
		IBody body = ball.iComponents.Get("body");
		Step(root, 1);
		ball.Run("speed");
		assertTrue(body.body.getLinearVelocity().epsilonEquals(3, 4));
		// An impulse changes velocity by impulse over mass, so kick's x of 2 adds 2 / mass to the
		// 3 that speed set; reading the mass lets the check hold for any shape size.
		float mass = body.body.getMass();
		ball.Run("kick");
		assertEquals(3 + 2 / mass, body.body.getLinearVelocity().x, 1e-3f);
		// The force is applied before a single step, so it acts for one 1/60 s step together with
		// gravity.
		ball.Run("force");
		Step(root, 1);
		// gravity -10 and 100 / mass upward for one step
		assertEquals(4 + (100 / mass - 10) / 60, body.body.getLinearVelocity().y, 0.05f);
		ball.Run("off");
		// Stored before the 30 steps so the next check can show the inactive ball did not move.
		float y = ball.GetActor().getY();
		Step(root, 30);
		// Both the component's flag and Box2D's own isActive must be false.
		assertFalse(body.IsActiveBody() || body.body.isActive());
		assertEquals(y, ball.GetActor().getY(), 0);
		// on uses the default property type, which the test expects to reactivate the body so it
		// moves again.
		ball.Run("on");
		Step(root, 30);
		assertTrue(body.IsActiveBody() && ball.GetActor().getY() != y);
		ball.Run("fix");
		// The type is checked with no step in between, so the change takes effect at once.
		assertEquals(BodyDef.BodyType.StaticBody, body.body.getType());
	}
}
