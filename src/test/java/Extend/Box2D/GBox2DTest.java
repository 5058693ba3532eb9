/*
 * JUnit tests of the Box2D components on scenes built from JSON text and stepped frame by frame.
 * Scene wraps the given child JSON in an 800x600 root carrying the world component, Actor builds a
 * child with a body and optional shapes, and Step acts the root at 1/60 s per frame. One test
 * follows bodies from creation through falling, contact callbacks, resting, Reset and disposal;
 * the other checks which body a ray reports first under different filter settings.
 */
package Extend.Box2D;

import static org.junit.Assert.*;

import JalneTor.IObject.EngineTestScene;
import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;

import app.core.JsonHelper;

import org.junit.Before;
import org.junit.Test;

public class GBox2DTest {
	/** A scene: a root group with a world and the given children. */
	public static IGroup Scene(String children) {
		IGroup root = JsonHelper.readObject("{ class: JalneTor.IObject.IActor.IGroup, name: root, iSize: { width: 800, height: 600 },"
				+ " iComponents: { iMap: { list: [ { class: Extend.Box2D.IBox2DComp, name: box2d } ] } }, iMap: { list: [ " + children + " ] } }");
		// Even after Refresh no body exists yet; bodies appear on the first step.
		root.Refresh();
		return root;
	}

	/** An actor at (x, y) of size w x h with a body of the given settings and further components. */
	public static String Actor(String name, float x, float y, float w, float h, String body, String components) {
		// body and components are pasted in raw, so each must be empty or begin with a comma, as
		// in ", type: StaticBody" or BALL.
		return "{ class: JalneTor.IObject.IActor.IActor, name: " + name + ", iPos: { x: " + x + ", y: " + y + " }, iSize: { width: " + w
				+ ", height: " + h + " }, iComponents: { iMap: { list: [ { class: Extend.Box2D.IBody, name: body " + body + " } " + components + " ] } } }";
	}

	/**
	 * A circle of radius 20 centred at (20, 20), filling a 40x40 actor.
	 */
	static final String BALL = ", { class: JalneTor.IObject.IComponent.IShape.ICircle, name: shape, radius: 20, pos: { x: 20, y: 20 } }";

	/** A concave polygon, a U open at the top. */
	static final String CUP = ", { class: JalneTor.IObject.IComponent.IShape.IPolygon, name: shape, points: ["
			+ " { x: 0, y: 0 }, { x: 60, y: 0 }, { x: 60, y: 40 }, { x: 40, y: 40 }, { x: 40, y: 20 }, { x: 20, y: 20 }, { x: 20, y: 40 }, { x: 0, y: 40 } ] }";

	public static void Step(IActor root, int frames) {
		// Each frame advances 1/60 s, so 60 frames are one simulated second.
		for (int i = 0; i < frames; i++) root.GetActor().act(1 / 60f);
	}

	@Before
	public void setUp() {
		EngineTestScene.setUp();
	}

	@Test
	public void bodiesFallCollideAndTellBothListeners() {
		IGroup root = Scene(Actor("ground", 0, 0, 800, 20, ", type: StaticBody", "") + ","
				+ Actor("ball", 380, 100, 40, 40, ", restitution: 0.6", BALL) + "," + Actor("cup", 100, 60, 60, 40, "", CUP));
		IBody ball = root.FindIActor("ball").iComponents.Get("body"), ground = root.FindIActor("ground").iComponents.Get("body");
		Array<String> log = new Array<>();
		// A one-element array lets the anonymous listener count updates.
		int[] updates = new int[1];
		for (IBody iBody : new IBody[]{ball, ground})
			iBody.AddEvent(new IBodyListener() {
				// Captured per listener so each log line tells which side saw the event.
				final String me = iBody.GetIActor().name;

				@Override
				public void OnCreate(Body body) {
					log.add(me + " made " + (body == iBody.body));
				}

				@Override
				public void OnBeginContact(IBody other, Fixture fixture, Contact contact) {
					// The fixture passed belongs to the other body, which the trailing true in the
					// line checks.
					log.add(me + " begin " + other.GetIActor().name + " " + (fixture.getBody() == other.body));
				}

				@Override
				public void OnEndContact(IBody other, Fixture fixture, Contact contact) {
					log.add(me + " end " + other.GetIActor().name);
				}

				@Override
				public void OnPostSolve(IBody other, Fixture fixture, Contact contact, ContactImpulse impulse) {
					// Post-solve can fire on many steps while touching; logging it once keeps the
					// log to one line per side.
					if (!log.contains(me + " solve", false)) log.add(me + " solve");
				}

				@Override
				public void OnUpdate(float delta) {
					if (iBody == ball) updates[0]++;
				}
			});
		assertNull(ball.body);
		Step(root, 1);
		assertTrue(log.contains("ball made true", false) && log.contains("ground made true", false));
		// The ball actor follows its falling body.
		assertTrue(root.FindIActor("ball").GetActor().getY() < 100);
		Step(root, 59);
		// OnUpdate runs once per step for the ball: 1 + 59 = 60.
		assertEquals(60, updates[0]);
		// Both listeners must have seen begin, solve and end, so the ball has touched and left the
		// ground within the first second.
		for (String line : new String[]{"ball begin ground true", "ground begin ball true", "ball solve", "ground solve", "ball end ground", "ground end ball"})
			assertTrue(line + " in " + log, log.contains(line, false));
		Step(root, 240);
		// At rest on the ground; a Reset after moving the actor puts the body there, stopped.
		assertEquals(20, root.FindIActor("ball").GetActor().getY(), 1.5f);
		assertEquals(20, root.FindIActor("cup").GetActor().getY(), 1.5f);
		// The concave U is expected to become six fixtures on one body.
		assertEquals(6, ((IBody) root.FindIActor("cup").iComponents.Get("body")).body.getFixtureList().size);
		root.FindIActor("ball").GetActor().setPosition(100, 300);
		ball.body.setLinearVelocity(5, 5);
		ball.Reset();
		// The actor at (100, 300) maps to body position (1, 3), a ratio of 100 stage units to one
		// world unit; epsilonEquals without an epsilon allows only rounding error.
		assertTrue(ball.body.getPosition().epsilonEquals(1, 3));
		assertEquals(0, ball.body.getLinearVelocity().len(), 0);
		// Disposing the scene takes the bodies out and tells the listeners.
		root.Dispose();
		assertNull(ball.body);
		// Disposal also clears the world's static instance.
		assertNull(GBox2D.instance);
	}

	@Test
	public void rayCastHitsTheClosestBodyThatPassesTheFilter() {
		IGroup root = Scene("{ class: JalneTor.IObject.IActor.IActor, name: start, iPos: { x: 0, y: 300 } },"
				+ "{ class: JalneTor.IObject.IActor.IActor, name: end, iPos: { x: 800, y: 300 } },"
				+ Actor("sensor", 100, 280, 40, 40, ", type: StaticBody, isSensor: true", "") + ","
				+ Actor("player", 300, 280, 40, 40, ", type: StaticBody, category: player", "") + ","
				+ Actor("ghost", 400, 280, 40, 40, ", type: StaticBody, mark: 2", "") + ","
				+ Actor("wall", 500, 280, 40, 40, ", type: StaticBody", "") + ","
				+ "{ class: JalneTor.IObject.IActor.IActor, name: caster,"
				+ " iComponents: { iMap: { list: [ { class: Extend.Box2D.IRayCast, name: ray, update: false } ] } },"
				+ " iAction: { iMap: { list: [ { class: JalneTor.IObject.IAction.XAction, name: onRayCast, xName: hit },"
				+ " { class: JalneTor.IObject.IAction.XAction, name: reset, xName: miss } ] } } }");
		// The root is moved before the first step, so stage coordinates are local ones plus 50 in
		// x.
		root.GetActor().setPosition(50, 0);
		Step(root, 1);
		IActor caster = root.FindIActor("caster");
		IRayCast rayCast = caster.iComponents.Get("ray");
		String[] hit = new String[1];
		// The onRayCast and reset actions reach these two hooks through their xName, recording the
		// hit actor's name or none.
		caster.iParam.SetRun("hit", () -> hit[0] = ((IActor) caster.iParam.Get("hitActor")).name);
		caster.iParam.SetRun("miss", () -> hit[0] = "none");
		// category, mark, isSensor, and what the ray from the left hits first
		Object[][] cases = {{1, -1, false, "player"}, {1, 1, false, "wall"}, {2, 1, false, "ghost"}, {1, -1, true, "sensor"}, {1, 4, false, "none"}};
		for (Object[] c : cases) {
			rayCast.category = (int) c[0];
			rayCast.mark = (int) c[1];
			rayCast.isSensor = (boolean) c[2];
			// Each case refreshes the ray before the raycast param casts it.
			rayCast.Refresh();
			caster.iParam.Run("raycast");
			assertEquals(c[3], hit[0]);
		}
		// The hit point is in stage coordinates: the left side of the player.
		rayCast.isSensor = false;
		rayCast.mark = -1;
		rayCast.Refresh();
		rayCast.update = true;
		// With update on, Update casts directly rather than through the raycast param.
		rayCast.Update(0);
		assertEquals("player", hit[0]);
		// The player's left edge at local 300 plus the root's 50 gives 350.
		assertEquals(350, ((Number) caster.iParam.Get("pointX")).floatValue(), 0.01f);
		assertEquals(300, ((Number) caster.iParam.Get("pointY")).floatValue(), 0.01f);
	}
}
