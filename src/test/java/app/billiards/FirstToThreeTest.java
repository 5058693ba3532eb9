package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.utils.Array;

import app.core.Callbacks;

import org.junit.Test;

/**
 * Crocodile (new_crocodile, ScoreLimitRule) and pirate (new_pirate, ScoreRaceGame): the round is
 * scene data. Here the board's start plays a round as the scene would: the round's winner scores
 * and the root's endGame hook runs.
 */
public class FirstToThreeTest {
	private GameScene scene;

	private void start(String name, int... roundWinners) {
		GameScene.setUp("bot");
		scene = new GameScene(name);
		Array<Integer> winners = new Array<>();
		for (int w : roundWinners) winners.add(w);
		scene.action(scene.board, "start", () -> {
			scene.root.iParam.XAdd_RunEvent("score" + winners.removeIndex(0), 1);
			scene.root.iParam.Run1("endGame", scene.root);
		});
		scene.action(scene.board, "endGame");
		scene.build();
	}

	private void play() {
		scene.board.Do("start");
		scene.play(10f);
	}

	@Test
	public void crocodileRoundsRunUntilThree() {
		start("crocodile", 1, 2, 1, 2, 1);
		new ScoreLimitRule(scene.root);
		play();
		assertEquals(3, scene.rootInt("score1"));
		assertEquals(2, scene.rootInt("score2"));
		assertEquals(Integer.valueOf(1), scene.root.iParam.Get("winID"));
		// Each round's end runs the board's endGame first; the end screen shows once.
		assertEquals(5, scene.count("board.endGame"));
		assertEquals(1, scene.count("end.show_end"));
		assertEquals(5, scene.count("board.start"));
		// The rounds are not bot games: the rate stays.
		assertEquals(0.5f, Callbacks.instance.getFloat("crocodile_winRate", 0), 0);
	}

	@Test
	public void pirateRoundsRunUntilThree() {
		start("pirate", 2, 2, 1, 2);
		new ScoreRaceGame(scene.root);
		play();
		assertEquals(1, scene.rootInt("score1"));
		assertEquals(3, scene.rootInt("score2"));
		assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
		assertEquals(1, scene.count("end.show_end"));
		assertEquals(4, scene.count("board.start"));
		assertEquals(0.5f, Callbacks.instance.getFloat("pirate_winRate", 0), 0);
	}
}
