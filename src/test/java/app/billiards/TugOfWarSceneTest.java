package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.core.Callbacks;

import org.junit.Test;

/** Tug of war (new_pullrope): tap1/tap2 pull the head's count; 5 steps win a round, 5 rounds the match. */
public class TugOfWarSceneTest {
	private GameScene scene;
	private IGroup head;
	private IActor leg;

	private void start(String mode) {
		GameScene.setUp(mode);
		head = GameScene.param(GameScene.group("head", GameScene.actor("head1"), GameScene.actor("head2")), "count", 0);
		leg = GameScene.param(GameScene.actor("leg"), "count", 0);
		IActor line1 = GameScene.actor("line1"), line2 = GameScene.actor("line2");
		scene = new GameScene("pullrope_" + mode, GameScene.actor("tap1"), GameScene.actor("tap2"), head, leg, line1, line2);
		scene.action(head, "pull").action(head.FindIActor("head1"), "eff").action(head.FindIActor("head2"), "eff")
				.action(leg, "pull").action(line1, "win").action(line2, "win");
		// The scene's new round puts the rope back in the middle and lets the players tap again.
		scene.action(scene.board, "newRound", () -> {
			head.iParam.XPut("count", 0);
			leg.iParam.XPut("count", 0);
			scene.board.GetActor().setTouchable(Touchable.enabled);
		});
		new TugOfWarScene(scene.build());
	}

	private void tap(String name, int times) {
		for (int i = 0; i < times; i++) GameScene.click(scene.board.FindActor(name));
	}

	@Test
	public void fivePullsWinTheRoundAndFiveRoundsTheMatch() {
		start("human");
		tap("tap1", 2);
		tap("tap2", 1);
		assertEquals(-1, (int) head.iParam.Get("count"));
		// The leg follows once the head is two steps ahead of it.
		assertEquals(-1, (int) leg.iParam.Get("count"));
		tap("tap1", 4);
		assertEquals(-5, (int) head.iParam.Get("count"));
		assertEquals(-4, (int) leg.iParam.Get("count"));
		assertEquals(1, scene.rootInt("score1"));
		scene.play(0.1f);
		assertTrue(scene.log.contains("line1.win", false));
		// The board is closed until the next round: more taps do nothing.
		tap("tap2", 3);
		assertEquals(-5, (int) head.iParam.Get("count"));
		scene.board.iParam.Run("checkEnd");
		assertEquals("board.newRound", scene.log.peek());
		assertNull(scene.root.iParam.Get("winID"));

		scene.root.iParam.XPut("score2", 4);
		tap("tap2", 5);
		assertEquals(5, scene.rootInt("score2"));
		scene.board.iParam.Run("checkEnd");
		assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
		assertEquals("end.show_end", scene.log.peek());
		// Two humans: the bot's rate is left alone.
		assertEquals(0, Callbacks.instance.getInt("pullrope_human_total", 0));
	}

	@Test
	public void botPullsPlayerTwoAndEachRoundIsRecorded() {
		start("bot");
		scene.board.iParam.Run("start");
		assertFalse(scene.board.FindActor("tap2").isTouchable());
		// The slowest band waits at most 0.3 s a pull: five pulls in 1.6 s.
		scene.play(1.6f);
		assertEquals(5, (int) head.iParam.Get("count"));
		assertEquals(1, scene.rootInt("score2"));
		assertEquals(0.4f, Callbacks.instance.getFloat("pullrope_bot_winRate", 0), 1e-6);
		// The round's win clears the board's actions: the bot stops pulling.
		scene.play(1f);
		assertEquals(5, (int) head.iParam.Get("count"));
		assertEquals(1, Callbacks.instance.getInt("pullrope_bot_total", 0));
	}
}
