/*
 * Runs the BirdDuel controller on a zero-gravity scene: two bird bodies, a left wall, two spikes
 * and a right group of six column boxes. start fills the right group's list after build, creates
 * the controller, runs newRound and start, then steps 0.05 s so the controller is live before a
 * test acts. The tests move birds with GameScene.place and step time. They then read the action
 * log, the root scores, winID and touchability to check the wall bounce, spike scoring, the match
 * ending on a third point and the bot's flapping rule.
 */
package app.billiards;

import static com.badlogic.gdx.physics.box2d.BodyDef.BodyType.*;
import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.utils.Array;

import org.junit.Test;

/**
 * Birds (new_bird) on an 800 x 600 board: a wall along the left side, spikes at (400, 0) and (400, 580). The
 * right column group holds c0..c5, c1 raised, each 100 high from y 0.
 */
public class BirdDuelTest {
	private GameScene scene;
	private IActor bird1, bird2;

	private void start(String mode) {
		GameScene.setUp(mode);
		bird1 = GameScene.body(GameScene.actor("bird1"), 100, 300, 20, 20, DynamicBody, false);
		// Only bird2 is given the dir param, set to 1.
		bird2 = GameScene.param(GameScene.body(GameScene.actor("bird2"), 600, 500, 20, 20, DynamicBody, false), "dir", 1);
		IActor[] columns = new IActor[6];
		// Six 100 x 100 boxes stacked at x 700, c0 at y 0 up to c5 at y 500; only c1 has up set to
		// true.
		for (int i = 0; i < 6; i++) columns[i] = GameScene.param(GameScene.box(GameScene.actor("c" + i), 700, 100 * i, 100, 100), "up", i == 1);
		IGroup left = GameScene.group("left"), right = GameScene.group("right", columns);
		IActor countdown = GameScene.actor("countdown");
		scene = new GameScene("bird", bird1, bird2, left, right, GameScene.param(GameScene.actor("input1"), "number", 1),
				GameScene.param(GameScene.actor("input2"), "number", 2), GameScene.body(GameScene.actor("wall"), 0, 0, 10, 600, StaticBody, false),
				GameScene.body(GameScene.actor("spike1"), 400, 0, 20, 20, StaticBody, false),
				GameScene.body(GameScene.actor("spike2"), 400, 580, 20, 20, StaticBody, false)).world(0);
		GameScene.box(scene.board, 0, 0, 800, 600);
		scene.root.iMap.list.add(countdown);
		scene.action(countdown, "count").action(scene.board, "newRound", "start").action(left, "make_up").action(right, "make_up");
		for (IActor bird : new IActor[]{bird1, bird2}) scene.action(bird, "fly", "flip", "stop", "destroy");
		scene.build();
		// The columns are handed to the right group in c0..c5 order before the controller is
		// created.
		right.iParam.XPut("list", new Array<>(columns));
		new BirdDuel(scene.root);
		scene.board.iParam.Run1("newRound", scene.board);
		scene.board.iParam.Run1("start", scene.board);
		scene.play(0.05f);
	}

	@Test
	public void aWallFlipsTheBirdAndSpikesGiveTheOtherAPointToThree() {
		start("human");
		GameScene.click(scene.board.FindActor("input1"));
		assertEquals("bird1.fly", scene.log.peek());
		// At x 5 bird1 overlaps the 10-wide wall at x 0, which is expected to flip it and log
		// left.make_up.
		GameScene.place(bird1, 5, 300);
		scene.play(0.1f);
		assertEquals("left.make_up", scene.log.peek());
		assertTrue(scene.log.contains("bird1.flip", false));
		// At (400, 10) bird1 overlaps spike1 at (400, 0): bird1 is destroyed, bird2 stops and the
		// point goes to score2.
		GameScene.place(bird1, 400, 10);
		scene.play(0.1f);
		assertEquals(1, scene.rootInt("score2"));
		assertTrue(scene.log.contains("bird1.destroy", false) && scene.log.contains("bird2.stop", false));
		assertFalse(scene.board.GetActor().isTouchable());
		// A second later the countdown runs and the board takes touches again.
		scene.play(1f);
		assertEquals("countdown.count", scene.log.peek());
		assertTrue(scene.board.GetActor().isTouchable());
		// With score2 at 2, bird1 hitting spike2 at (400, 580) gives the third point, so winID
		// becomes 2.
		scene.root.iParam.XPut("score2", 2);
		GameScene.place(bird1, 400, 570);
		scene.play(0.1f);
		assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
		assertEquals("end.show_end", scene.log.peek());
	}

	@Test
	public void botAimsAtTheFreestColumnAndFlapsOnlyWhileBelowItsHeight() {
		start("bot");
		assertFalse(scene.board.FindActor("input2").isTouchable());
		// c2 has one free neighbour, c3 two.
		assertSame(scene.board.FindIActor("c3"), bird2.iParam.Get("target"));
		// Left at y 500, above c3's band of 300 to 400, the bot does not flap; moved to y 330,
		// inside that band, it does.
		scene.play(0.2f);
		assertFalse(scene.log.contains("bird2.fly", false));
		GameScene.place(bird2, 600, 330);
		scene.play(0.2f);
		assertEquals("bird2.fly", scene.log.peek());
	}
}
