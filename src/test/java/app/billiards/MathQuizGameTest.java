package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.core.Callbacks;

import org.junit.Test;

/**
 * Math quiz (new_mathquiz): each player's group holds right/wrong buttons. As the scene data does,
 * a button's check scores 10 for a right judgement and then runs the group's check hook; the
 * group's next shows the next statement (and, in bot games, runs group2's bot hook).
 */
public class MathQuizGameTest {
	private GameScene scene;
	private final int[] question = new int[3];

	private IGroup player(int n) {
		IGroup group = GameScene.param(GameScene.group("group" + n, GameScene.group("right"), GameScene.group("wrong")), "number", n);
		for (String button : new String[] {"right", "wrong"}) {
			scene.action(group.FindIActor(button), "check", () -> {
				if (group.iParam.<Boolean>Get("result") == button.equals("right")) scene.root.iParam.XAdd_RunEvent("score" + n, 10);
				group.iParam.Run1("check", group);
			});
		}
		scene.action(group, "next", () -> next(n));
		return group;
	}

	private void next(int n) {
		IGroup group = scene.board.FindIActor("group" + n);
		group.iParam.XPut("result", scene.board.iParam.Get("result" + question[n]++));
		if (n == 2 && group.iParam.GetRun1("bot") != null) group.iParam.Run1("bot", group);
	}

	private void start(String mode, float winRate) {
		GameScene.setUp(mode);
		scene = new GameScene("mathquiz_" + mode);
		scene.board.iMap.list.addAll(player(1), player(2));
		IActor countdown = GameScene.actor("countdown");
		scene.root.iMap.list.add(countdown);
		scene.action(countdown, "count").action(scene.board, "newRound", "start");
		Callbacks.instance.putFloat("mathquiz_" + mode + "_winRate", winRate);
		scene.build();
		new MathQuizGame(scene.root);
		scene.board.iParam.Run1("newRound", scene.board);
		scene.board.iParam.Run1("start", scene.board);
		question[1] = question[2] = 0;
		next(1);
		next(2);
	}

	private void answer(int n, boolean right) {
		IGroup group = scene.board.FindIActor("group" + n);
		boolean truth = group.iParam.Get("result");
		GameScene.click(group.FindActor(truth == right ? "right" : "wrong"));
		scene.play(0.45f);
	}

	@Test
	public void statementsAreTrueExactlyWhenMarkedSo() {
		start("human", 0.5f);
		for (int i = 0; i < 100; i++) {
			String[] s = scene.board.iParam.<String>Get("text" + i).split("[x+=-]");
			int a = Integer.parseInt(s[0]), b = Integer.parseInt(s[1]), r = Integer.parseInt(s[2]);
			String text = scene.board.iParam.Get("text" + i);
			boolean truth = text.contains("x") ? a * b == r : text.contains("+") ? a + b == r : a - b == r;
			assertEquals(text, scene.board.iParam.Get("result" + i), truth);
		}
	}

	@Test
	public void rightAnswersScoreAndThirtyWins() {
		start("human", 0.5f);
		assertTrue(scene.log.contains("countdown.count", false));
		answer(1, true);
		answer(2, false);
		answer(1, false);
		assertEquals(10, scene.rootInt("score1"));
		assertEquals(0, scene.rootInt("score2"));
		// Each check moves that player on to the next statement.
		assertEquals(3, question[1]);
		assertEquals(2, question[2]);
		answer(1, true);
		answer(1, true);
		assertEquals(Integer.valueOf(1), scene.root.iParam.Get("winID"));
		assertTrue(scene.log.contains("end.show_end", false));
		assertEquals(Touchable.disabled, scene.board.GetActor().getTouchable());
		// The winning check shows no further statement, and a two-player game leaves the bot's rate alone.
		assertEquals(4, question[1]);
		assertEquals(0.5f, Callbacks.instance.getFloat("mathquiz_human_winRate", 0), 0);
		assertEquals(0, Callbacks.instance.getInt("mathquiz_human_total", 0));
	}

	@Test
	public void botSpeedAndAccuracyFollowTheWinRate() {
		// A human who wins often (0.9) meets a bot that always answers right within 0.2-0.5 s.
		start("bot", 0.9f);
		assertEquals(Touchable.disabled, scene.board.FindActor("group2").getTouchable());
		scene.play(0.15f);
		assertEquals(0, scene.rootInt("score2"));
		scene.play(3f);
		assertEquals(30, scene.rootInt("score2"));
		// Three answers, all right.
		assertEquals(3, question[2]);
		assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
		// The bot's win lowers the rate and counts the game.
		assertEquals(0.8f, Callbacks.instance.getFloat("mathquiz_bot_winRate", 0), 1e-6);
		assertEquals(1, Callbacks.instance.getInt("mathquiz_bot_total", 0));
		// Once the game has ended the bot stops.
		scene.board.FindIActor("group2").iParam.Run1("bot", scene.board.FindIActor("group2"));
		scene.play(1f);
		assertEquals(30, scene.rootInt("score2"));

		// A weaker human (0.3) meets a bot that takes 1.5-2.5 s.
		start("bot", 0.3f);
		scene.play(1.4f);
		assertFalse(scene.log.contains("right.check", false) || scene.log.contains("wrong.check", false));
		scene.play(1.2f);
		assertTrue(scene.log.contains("right.check", false) || scene.log.contains("wrong.check", false));
	}

	@Test
	public void aBotAnswerPendingAtTheEndCountsNothing() {
		start("bot", 0.9f);
		scene.root.iParam.XPut("score1", 20);
		scene.root.iParam.XPut("score2", 20);
		// Player 1 wins while the bot's answer (0.2-0.5 s) is still waiting.
		answer(1, true);
		scene.play(1f);
		assertEquals(Integer.valueOf(1), scene.root.iParam.Get("winID"));
		assertEquals(20, scene.rootInt("score2"));
		assertEquals(1, Callbacks.instance.getInt("mathquiz_bot_total", 0));
	}
}
