package app.billiards;

import static org.junit.Assert.*;

import Extend.Box2D.IBody;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

/** Spike (new_spike): players and a box on a world without gravity; the spike i1 is moved onto them. */
public class PushBoxesSceneTest {
	@Test
	public void pushingSpikeCostsLivesUntilTheOtherPlayerWins() {
		GameScene.setUp("human");
		IGroup[] players = {GameScene.group("player1"), GameScene.group("player2")};
		IActor box = GameScene.actor("box1"), spike = GameScene.actor("i1");
		IBody[] bodies = {GameScene.body(players[0], BodyType.DynamicBody, 20), GameScene.body(players[1], BodyType.DynamicBody, 20)};
		GameScene.body(box, BodyType.DynamicBody, 20);
		GameScene.body(spike, BodyType.KinematicBody, 20);
		GameScene scene = new GameScene("spike", players[0], players[1], GameScene.group("boxes", box), spike,
				GameScene.actor("joy1"), GameScene.actor("joy2")).world(0);
		IActor countdown = GameScene.actor("countdown");
		scene.root.iMap.list.add(countdown);
		scene.action(countdown, "count").action(scene.board, "newRound", "start").action(spike, "hit");
		for (IGroup p : players) scene.action(p, "destroy", "step", "stop");
		scene.build();
		players[0].GetActor().setPosition(100, 100);
		players[1].GetActor().setPosition(500, 100);
		box.GetActor().setPosition(300, 400);
		spike.GetActor().setPosition(300, 100);
		new PushBoxesScene(scene.root);
		scene.board.iParam.Run1("newRound", scene.board);
		assertEquals(3, scene.rootInt("score1"));
		scene.play(0.1f);

		// The joystick gives the direction; the speed is always 2.
		scene.board.FindIActor("joy1").iParam.Run1("onJoy", new Vector2(30, 40));
		assertTrue(new Vector2(1.2f, 1.6f).epsilonEquals(bodies[0].body.getLinearVelocity(), 1e-5f));
		assertEquals(-36.87f, players[0].GetActor().getRotation(), 0.01f);
		scene.board.FindIActor("joy1").iParam.Run("onUp");
		assertEquals(0, bodies[0].body.getLinearVelocity().len(), 0);
		assertTrue(scene.log.contains("player1.step", false) && scene.log.peek().equals("player1.stop"));

		// A spike that is not pushing costs nothing; a pushing one costs a life and hits boxes too.
		hit(scene, spike, players[0].GetActor().getX(), players[0].GetActor().getY());
		assertEquals(3, scene.rootInt("score1"));
		spike.iParam.XPut("pushing", true);
		hit(scene, spike, players[0].GetActor().getX(), players[0].GetActor().getY());
		assertEquals(2, scene.rootInt("score1"));
		assertTrue(scene.log.contains("player1.destroy", false));
		hit(scene, spike, 300, 400);
		assertEquals("i1.hit", scene.log.peek());

		scene.root.iParam.XPut("score2", 1);
		hit(scene, spike, players[1].GetActor().getX(), players[1].GetActor().getY());
		assertEquals(Integer.valueOf(1), scene.root.iParam.Get("winID"));
		assertEquals("end.show_end", scene.log.peek());
		// After the end no further life is taken.
		hit(scene, spike, players[0].GetActor().getX(), players[0].GetActor().getY());
		assertEquals(2, scene.rootInt("score1"));
	}

	/** The spike moves away, then onto the point. */
	private static void hit(GameScene scene, IActor spike, float x, float y) {
		spike.GetActor().setPosition(700, 700);
		scene.play(0.1f);
		spike.GetActor().setPosition(x, y);
		scene.play(0.1f);
	}
}
