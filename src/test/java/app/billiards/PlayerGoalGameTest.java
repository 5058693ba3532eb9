/*
 * Drives PlayerGoalGame through a built GameScene to check goal scoring, the round reset, the
 * match end and the bot's mallet. start builds the board with goals numbered 1 and 2, both
 * mallets, the ball and the mid line at y 300, hooks up the countdown, bot and reset actions,
 * stores the mode's win rate, then creates the game and runs newRound by hand. shoot moves the
 * ball onto a goal and plays a short time so the contact is handled. Each test body runs inside
 * gl.run, with gl held as a class rule.
 */
package app.billiards;

import static com.badlogic.gdx.physics.box2d.BodyDef.BodyType.*;
import static org.junit.Assert.*;

import Extend.Box2D.IBody;

import JalneTor.IObject.IActor.IActor;

import app.core.Callbacks;

import com.badlogic.gdx.utils.Align;

import org.junit.ClassRule;
import org.junit.Test;

/** Air hockey (new_hockey) on an 800 x 600 board: goal 1 at the bottom, goal 2 at the top, mid at 300. */
public class PlayerGoalGameTest {
	@ClassRule
	public static final GameScene.Gl gl = new GameScene.Gl();
	private GameScene scene;
	private IActor ball, player2;

	/**
	 * mode is both the setUp mode and part of the scene key "hockey_<mode>", whose "_winRate"
	 * entry is written before the game is created.
	 */
	private void start(String mode, float winRate) {
		GameScene.setUp(mode);
		ball = GameScene.body(GameScene.actor("ball"), 380, 280, 40, 40, DynamicBody, false);
		player2 = GameScene.body(GameScene.actor("player2"), 380, 460, 40, 40, DynamicBody, false);
		IActor mid = GameScene.actor("mid"), countdown = GameScene.actor("countdown");
		mid.iPos.y = "300";
		scene = new GameScene("hockey_" + mode, GameScene.body(GameScene.actor("img"), 0, 0, 800, 600, StaticBody, true),
				GameScene.param(GameScene.body(GameScene.actor("goal1"), 300, 0, 200, 20, StaticBody, true), "number", 1),
				GameScene.param(GameScene.body(GameScene.actor("goal2"), 300, 580, 200, 20, StaticBody, true), "number", 2),
				GameScene.body(GameScene.actor("player1"), 380, 100, 40, 40, DynamicBody, false), player2, ball, mid).world(0);
		// The countdown joins the root's list instead of the board actors handed to the
		// constructor.
		scene.root.iMap.list.add(countdown);
		// The board's reset puts the ball back at the centre.
		scene.action(countdown, "count").action(player2, "bot").action(scene.board, "reset", () -> GameScene.place(ball, 380, 280));
		Callbacks.instance.putFloat("hockey_" + mode + "_winRate", winRate);
		scene.build();
		scene.stage();
		new PlayerGoalGame(scene.root);
		scene.board.iParam.Run1("newRound", scene.board);
		scene.play(0.05f);
	}

	/**
	 * The 40-wide ball at x 380 spans 380..420, inside both goals' 300..500; y 0 puts it on goal1
	 * (y 0..20) and y 580 on goal2 (y 580..600).
	 */
	private void shoot(float y) {
		GameScene.place(ball, 380, y);
		scene.play(0.1f);
	}

	@Test
	public void aGoalScoresForTheOtherPlayerAndFiveEndTheMatch() throws Throwable {
		gl.run(() -> {
			start("human", 0.5f);
			assertEquals(100, (int) ball.iParam.Get("dis"));
			shoot(0);
			assertEquals(0, scene.rootInt("score1"));
			assertEquals(1, scene.rootInt("score2"));
			// Right after a goal the board stops taking touches; a second later the countdown
			// runs, touch is back and the ball is again at y 280.
			assertFalse(scene.board.GetActor().isTouchable());
			scene.play(1f);
			assertEquals("countdown.count", scene.log.peek());
			assertTrue(scene.board.GetActor().isTouchable());
			assertEquals(280, ball.GetActor().getY(), 1);
			shoot(580);
			assertEquals(1, scene.rootInt("score1"));
			scene.play(1f);
			// With score1 at 4 the next goal is the fifth, which sets winID 1; a further 1.5 s
			// still leaves show_end as the last log entry.
			scene.root.iParam.XPut("score1", 4);
			shoot(580);
			assertEquals(Integer.valueOf(1), scene.root.iParam.Get("winID"));
			assertEquals("end.show_end", scene.log.peek());
			scene.play(1.5f);
			assertEquals("end.show_end", scene.log.peek());
		});
	}

	@Test
	public void botDragsItsMalletAtItsSkillAndLetsGoAtAGoal() throws Throwable {
		gl.run(() -> {
			start("bot", 0.9f);
			scene.board.iParam.Run1("start", scene.board);
			assertTrue(scene.log.contains("player2.bot", false));
			IBody body = player2.iComponents.Get("body");
			assertEquals(1000, ((game.board.MouseDrag) player2.iParam.Get("mouse")).mouseDef.maxForce, 0);
			// The ball below mid: the bot follows its X and keeps its own Y.
			GameScene.place(ball, 100, 200);
			scene.play(1f);
			assertEquals(120, player2.GetActor().getX(Align.center), 5);
			assertEquals(480, player2.GetActor().getY(Align.center), 5);
			assertEquals(1, body.body.getJointList().size);
			shoot(580);
			assertEquals(1, scene.rootInt("score1"));
			scene.play(0.1f);
			// Once the goal is scored the drag joint is gone and the update component is removed.
			assertEquals(0, body.body.getJointList().size);
			assertFalse(player2.iComponents.Has("update"));
			// A goal for player 1 in bot mode moves the stored rate from 0.9 to 1.
			assertEquals(1f, Callbacks.instance.getFloat("hockey_bot_winRate", 0), 1e-6);
		});
	}
}
