package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import app.core.Callbacks;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Ping-pong (new_pingpong): player 1's half is y 0..400 with its hand at (100, 100) and box1 (0..200,
 * 0..300); player 2's half is y 500..900 with its hand at (100, 800) and box2 (0..200, 500..800). The
 * scene data flies the ball on drop and runs its onDrop on landing, and its end when nobody returns it.
 */
public class ShotBoardSceneTest {
	@ClassRule
	public static final GameScene.Gl gl = new GameScene.Gl();
	private GameScene scene;
	private IActor ball;

	private void start(String mode, float winRate) {
		GameScene.setUp(mode);
		ball = GameScene.circle(GameScene.actor("ball"), 10);
		scene = new GameScene("pingpong_" + mode, GameScene.param(GameScene.actor("input1"), "number", 1),
				GameScene.param(GameScene.actor("input2"), "number", 2), GameScene.circle(GameScene.actor("hand1"), 20),
				GameScene.circle(GameScene.actor("hand2"), 20), GameScene.actor("dot1"), GameScene.actor("dot2"), ball,
				GameScene.actor("box1"), GameScene.actor("box2"), GameScene.actor("neo0"), GameScene.actor("neo1"));
		IActor countdown = GameScene.actor("countdown");
		scene.root.iMap.list.add(countdown);
		scene.action(countdown, "count").action(scene.board, "newRound").action(ball, "drop");
		scene.action(scene.board.FindIActor("dot2"), "back", "attack");
		Callbacks.instance.putFloat("pingpong_" + mode + "_winRate", winRate);
		scene.build();
		bounds("input1", 0, 0, 200, 400);
		bounds("input2", 0, 500, 200, 400);
		bounds("box1", 0, 0, 200, 300);
		bounds("box2", 0, 500, 200, 300);
		bounds("hand1", 100, 100, 0, 0);
		bounds("hand2", 100, 800, 0, 0);
		bounds("ball", 100, 450, 0, 0);
		scene.stage();
		new ShotBoardScene(scene.root);
		scene.board.iParam.Run1("newRound", scene.board);
		ball.iParam.XPut("start", true);
	}

	private void bounds(String name, float x, float y, float w, float h) {
		scene.board.FindActor(name).setBounds(x, y, w, h);
	}

	private Vector2 at(String name) {
		return scene.board.FindIActor(name).GetPosition(Align.center);
	}

	private void near(float x, float y, String name) {
		assertTrue(at(name).toString(), at(name).epsilonEquals(x, y, 0.01f));
	}

	/** The ball lands at (x, y) and the scene plays a frame. */
	private void land(float x, float y) {
		ball.GetActor().setPosition(x, y);
		ball.iParam.Run1("onDrop", ball);
		scene.play(0.05f);
	}

	@Test
	public void aimedReturnsAndMissedBallsScoreToSeven() throws Throwable {
		gl.run(() -> {
			start("human", 0.5f);
			assertTrue(scene.log.contains("countdown.count", false));
			// Player 1 aims up and to the right of the hand, 50 units each way (y is kept 100 from the edges).
			Actor input1 = scene.board.FindActor("input1");
			InputListener aim = (InputListener) input1.getListeners().first();
			aim.touchDown(new InputEvent(), 150, 20, 0, 0);
			near(150, 100, "dot1");
			aim.touchDragged(new InputEvent(), 150, 150, 0);
			// The ball lands on player 1's hand: it goes to box2 at 3/4 of its width (45 degrees, mirrored for
			// player 1) and 0.707 of its height (the aim's length / 100), faster for a longer aim.
			land(100, 100);
			assertEquals("ball.drop", scene.log.peek());
			assertEquals(1, (int) ball.iParam.Get("colID"));
			near(150, 500 + 300 * 0.7071f, "neo0");
			assertEquals(0.2f + 0.2f * (1 - 0.7071f), ball.iParam.<Float>Get("time0"), 1e-4f);
			// neo1 lies beyond neo0, three times as far from the ball.
			assertTrue(at("neo1").epsilonEquals(at("neo0").add(at("neo0").sub(100, 100).scl(3)), 0.01f));
			// The same player cannot take the ball back.
			land(100, 100);
			assertEquals(1, scene.count("ball.drop"));

			// Player 2 aims down-right: 135 degrees, not mirrored, into box1 from its top.
			scene.board.FindActor("dot2").setPosition(150, 750);
			land(100, 800);
			assertEquals(2, (int) ball.iParam.Get("colID"));
			near(150, 300 - 300 * 0.7071f, "neo0");

			// Player 1 misses: the last hitter, player 2, scores; the round starts again after 1 s.
			ball.iParam.Run1("end", ball);
			assertEquals(1, scene.rootInt("score2"));
			assertTrue(scene.log.contains("sound.sgoal", false));
			assertEquals(Touchable.disabled, scene.board.GetActor().getTouchable());
			scene.play(1.1f);
			assertEquals(2, scene.count("board.newRound"));
			assertEquals(Touchable.enabled, scene.board.GetActor().getTouchable());
			assertEquals(-1, (int) ball.iParam.Get("colID"));

			for (int goal = 2; goal <= 7; goal++) {
				ball.iParam.XPut("colID", 2);
				ball.iParam.Run1("end", ball);
				scene.play(1.1f);
			}
			assertEquals(7, scene.rootInt("score2"));
			assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
			assertTrue(scene.log.contains("end.show_end", false));
			assertEquals(7, scene.count("board.newRound"));
			assertEquals(0.5f, Callbacks.instance.getFloat("pingpong_human_winRate", 0), 0);
		});
	}

	/** Player 2's dot follows the ball by a share of the way each frame: 0.1 below a rate of 0.5, 0.5 from 0.8. */
	@Test
	public void botDotFollowsTheBallByTheRate() throws Throwable {
		gl.run(() -> {
			start("bot", 0.3f);
			assertEquals(Touchable.disabled, scene.board.FindActor("input2").getTouchable());
			scene.board.FindActor("dot2").setPosition(0, 850);
			ball.iParam.XPut("isDrop", false);
			scene.play(0.05f);
			// In flight it moves across only.
			near(10, 850, "dot2");
			ball.iParam.XPut("isDrop", true);
			scene.play(0.05f);
			near(19, 810, "dot2");

			start("bot", 0.9f);
			scene.root.iParam.XPut("turnID", 1);
			scene.board.iParam.Run1("start", scene.board);
			assertTrue(scene.log.contains("dot2.attack", false));
			scene.board.FindActor("dot2").setPosition(0, 850);
			land(100, 450);
			near(50, 650, "dot2");
			// The bot returns from its hand, then its dot goes back and stays while it holds the ball.
			land(100, 800);
			assertEquals("dot2.back", scene.log.peek());
			Vector2 dot = at("dot2");
			scene.play(0.05f);
			near(dot.x, dot.y, "dot2");
			// Each goal moves the rate: the bot's goal lowers it.
			ball.iParam.Run1("end", ball);
			assertEquals(0.8f, Callbacks.instance.getFloat("pingpong_bot_winRate", 0), 1e-6);
		});
	}
}
