/*
 * Drives the BallDropGame pinball controller through one scripted round on a scene built with
 * GameScene helpers, with gravity set to -10. The test records every scene action in scene.log,
 * fires raw touch events at input1 and advances time with play. It then reads the log's last
 * entries, the root scores and winID to check three things: a flipper launch scores a goal, the
 * turn passes, and a fifth point ends the game. The whole body runs inside gl.run, using the class
 * rule.
 */
package app.billiards;

import static com.badlogic.gdx.physics.box2d.BodyDef.BodyType.*;
import static org.junit.Assert.*;

import Extend.Box2D.IBody;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;


import org.junit.ClassRule;
import org.junit.Test;

/**
 * Pinball (new_pinball) on an 800 x 800 board, gravity down: goal 1 at the top, goal 2 at the bottom. Player 1's
 * flippers lie at the bottom; up sends a flipper up at 8 m/s and down puts it back. The ball starts on the left one.
 */
public class BallDropGameTest {
	/**
	 * One Gl instance serves the class; the test body is handed to its run method.
	 */
	@ClassRule
	public static final GameScene.Gl gl = new GameScene.Gl();
	private GameScene scene;
	private IActor ball;

	/**
	 * Fires the event straight at the input actor rather than through stage hit testing, so x and
	 * y reach only listeners that read the stage position.
	 */
	private static void touch(IActor input, InputEvent.Type type, float x, float y) {
		InputEvent event = new InputEvent();
		event.setType(type);
		event.setStageX(x);
		event.setStageY(y);
		input.GetActor().fire(event);
	}

	private IActor flipper(String name, float x) {
		// Each flipper is a 150 x 20 kinematic body at (x, 0) inside pin1; up gives it an upward
		// velocity of 8 and down places it back at its starting x.
		IActor flipper = GameScene.body(GameScene.actor(name), x, 0, 150, 20, KinematicBody, false);
		scene.action(flipper, "up", () -> ((IBody) flipper.iComponents.Get("body")).body.setLinearVelocity(0, 8));
		scene.action(flipper, "down", () -> GameScene.place(flipper, x, 0));
		return flipper;
	}

	/**
	 * Presses (100, 50), the left half of input1, holds for 0.1 s so the flipper moves under its
	 * up velocity, then releases and plays a full second for the ball's flight.
	 */
	private void flip() {
		IActor input1 = scene.board.FindIActor("input1");
		touch(input1, InputEvent.Type.touchDown, 100, 50);
		scene.play(0.1f);
		touch(input1, InputEvent.Type.touchUp, 100, 50);
		scene.play(1f);
	}

	@Test
	public void aFlipperSendsTheBallIntoTheGoalAndFiveWin() throws Throwable {
		gl.run(() -> {
			GameScene.setUp("human");
			// The ball starts at (280, 120), the same point reset1 puts it back to.
			ball = GameScene.body(GameScene.actor("ball"), 280, 120, 40, 40, DynamicBody, false);
			IActor coin = GameScene.actor("coin"), countdown = GameScene.actor("countdown");
			scene = new GameScene("pinball", ball, coin, GameScene.actor("checkLeft"), GameScene.actor("checkRight"),
					GameScene.param(GameScene.body(GameScene.actor("goal1"), 300, 780, 200, 20, StaticBody, true), "number", 1),
					GameScene.param(GameScene.body(GameScene.actor("goal2"), 300, 0, 200, 20, StaticBody, true), "number", 2),
					GameScene.box(GameScene.actor("input1"), 0, 0, 800, 400), GameScene.box(GameScene.actor("input2"), 0, 400, 800, 400)).world(-10);
			GameScene.box(scene.board, 0, 0, 800, 800);
			IGroup pin1 = GameScene.box(GameScene.group("pin1", flipper("left", 0), flipper("right", 250)), 200, 100, 400, 50);
			scene.board.iMap.list.addAll(pin1, GameScene.box(GameScene.group("pin2"), 200, 650, 400, 50));
			scene.root.iMap.list.add(countdown);
			scene.action(countdown, "count").action(coin, "reset", "start").action(ball, "drop").action(ball, "reset2");
			scene.action(ball, "reset1", () -> GameScene.place(ball, 280, 120));
			scene.build();
			scene.stage();
			new BallDropGame(scene.root);
			scene.board.iParam.Run1("newRound", scene.board);
			// newRound is checked through the action logged just before the last one.
			assertEquals("ball.reset2", scene.log.get(scene.log.size - 2));
			scene.board.iParam.Run1("start", scene.board);
			scene.play(0.5f);
			// Half a second after start the ball is still within 2 units of y 120, so it rests
			// rather than falling.
			assertEquals(120, ball.GetActor().getY(), 2);
			// The right half of the input lifts the right flipper.
			touch(scene.board.FindIActor("input1"), InputEvent.Type.touchDown, 500, 50);
			assertEquals("right.up", scene.log.peek());
			touch(scene.board.FindIActor("input1"), InputEvent.Type.touchUp, 500, 50);
			flip();
			assertTrue(scene.log.contains("left.up", false) && scene.log.contains("left.down", false));
			assertEquals(1, scene.rootInt("score1"));
			assertTrue(scene.log.contains("sound.sgoal", false));
			// A second after the goal: the other player's turn and a new ball.
			scene.play(1f);
			assertEquals(0, scene.rootInt("turnID"));
			assertEquals("coin.reset", scene.log.peek());
			scene.play(0.5f);
			// With score1 at 4, the next goal is the fifth point, which the test expects to end
			// the game with winID 1.
			scene.root.iParam.XPut("score1", 4);
			flip();
			assertEquals(Integer.valueOf(1), scene.root.iParam.Get("winID"));
			assertEquals("end.show_end", scene.log.peek());
		});
	}
}
