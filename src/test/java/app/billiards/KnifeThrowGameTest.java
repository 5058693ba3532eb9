package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.utils.Array;

import app.core.Callbacks;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Knife throw (new_knife): three live markers a player; each thrown knife lands at (0, 100). A target has
 * an obstacle t1 at (50, 100); the bot's probe checkRight sits at (100, 100).
 */
public class KnifeThrowGameTest {
	@ClassRule
	public static final GameScene.Gl gl = new GameScene.Gl();
	private GameScene scene;
	private final IGroup[] targets = new IGroup[2];
	private final Array<IActor> knives = new Array<>();

	private void start(String mode, float winRate) {
		GameScene.setUp(mode);
		IActor[][] lives = new IActor[2][3];
		Array<Array<IActor>> ready = Array.with(new Array<>(), new Array<>());
		for (int p = 0; p < 2; p++) {
			for (int i = 0; i < 3; i++) lives[p][i] = GameScene.actor("l" + i);
			for (int i = 0; i < 6; i++) ready.get(p).add(GameScene.circle(GameScene.actor("knife" + (p + 1) + i), 5));
			knives.addAll(ready.get(p));
		}
		for (int i = 0; i < 2; i++) targets[i] = GameScene.param(GameScene.group("target" + i, GameScene.circle(GameScene.actor("t1"), 5)), "dir", 1);
		IActor[] children = {GameScene.actor("input1"), GameScene.actor("input2"), GameScene.table("live1", 3, lives[0]),
				GameScene.table("live2", 3, lives[1]), GameScene.actor("targets"), GameScene.actor("knife2"),
				GameScene.circle(GameScene.actor("checkLeft"), 5), GameScene.circle(GameScene.actor("checkRight"), 5), targets[0], targets[1]};
		scene = new GameScene("knife_" + mode, children);
		scene.board.iMap.list.addAll(knives);
		IActor countdown = GameScene.actor("countdown");
		scene.root.iMap.list.add(countdown);
		scene.action(countdown, "count").action(scene.board.FindIActor("knife2"), "bot");
		for (int p = 0; p < 2; p++) {
			String player = "" + (p + 1);
			Array<IActor> queue = ready.get(p);
			for (IActor life : lives[p]) scene.action(life, "hit", "miss");
			// The scene readies the next knife and sets it as newN.
			scene.action(scene.board, "newKnife" + player, () -> scene.board.iParam.XPut("new" + player, queue.removeIndex(0)));
			for (IActor k : queue) {
				scene.action(k, "throw", () -> {
					k.GetActor().setPosition(0, 100);
					k.iParam.Run1("checkHit", k);
				});
				scene.action(k, "hit", () -> scene.root.iParam.XAdd("score" + player, 1)).action(k, "miss");
			}
		}
		// A new round: counts back to 0; targets.next shows the next target.
		scene.action(scene.board, "newRound", () -> {
			scene.board.iParam.XPut("count1", 0);
			scene.board.iParam.XPut("count2", 0);
		});
		scene.action(scene.board.FindIActor("targets"), "next", () -> scene.board.iParam.XPut("target", targets[scene.rootInt("round")]));
		Callbacks.instance.putFloat("knife_" + mode + "_winRate", winRate);
		scene.build();
		for (IGroup t : targets) t.FindActor("t1").setPosition(50, 100);
		scene.board.FindActor("checkRight").setPosition(100, 100);
		scene.stage();
		new KnifeThrowGame(scene.root);
		scene.board.iParam.Run1("newRound", scene.board);
	}

	private void throwKnife(int player) {
		GameScene.click(scene.board.FindActor("input" + player));
		scene.play(0.1f);
	}

	@Test
	public void knivesStickOrBounceRoundsRestartAndTwentyWins() throws Throwable {
		gl.run(() -> {
			start("human", 0.5f);
			assertTrue(scene.log.contains("countdown.count", false));
			throwKnife(1);
			assertEquals(1, scene.rootInt("score1"));
			assertEquals("l0.hit", scene.log.peek());
			// The next knife lands on the stuck one.
			throwKnife(1);
			assertEquals(1, scene.rootInt("score1"));
			assertTrue(scene.log.contains("knife11.miss", false));
			assertTrue(scene.log.contains("l1.miss", false));
			// The stuck knife turns with the target onto its obstacle: the next one lands clear of both.
			knives.first().GetActor().setPosition(50, 100);
			throwKnife(1);
			throwKnife(2);
			assertEquals(2, scene.rootInt("score1"));
			assertEquals(0, scene.rootInt("score2"));
			throwKnife(2);
			throwKnife(2);
			// Both players are out: a second later the stuck knives and the old target go and a new round starts.
			scene.root.iParam.XPut("round", 1);
			scene.play(1f);
			assertFalse(knives.first().GetActor().hasParent());
			assertFalse(targets[0].GetActor().hasParent());
			assertSame(targets[1], scene.board.iParam.Get("target"));
			assertEquals(Array.with(targets[1].FindIActor("t1")), scene.board.iParam.Get("hits"));
			assertEquals(1, (int) scene.board.iParam.Get("count1"));
			scene.root.iParam.XPut("score1", 19);
			throwKnife(1);
			assertEquals(Integer.valueOf(1), scene.root.iParam.Get("winID"));
			assertEquals("end.show_end", scene.log.peek());
			assertFalse(scene.board.GetActor().isTouchable());
			assertEquals(0, Callbacks.instance.getInt("knife_human_total", 0));
		});
	}

	@Test
	public void strongBotWaitsForAClearShotAndWins() throws Throwable {
		gl.run(() -> {
			start("bot", 0.9f);
			scene.board.iParam.Run1("start", scene.board);
			assertFalse(scene.board.FindActor("input2").isTouchable());
			assertTrue(scene.log.contains("knife2.bot", false));
			// The target's obstacle is under the probe: at most ten polls a second, fewer than the 30 it waits.
			targets[0].FindActor("t1").setPosition(100, 100);
			scene.play(1f);
			assertEquals(1, (int) scene.board.iParam.Get("count2"));
			scene.root.iParam.XPut("score2", 19);
			targets[0].FindActor("t1").setPosition(50, 100);
			scene.play(0.3f);
			assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
			assertEquals(0.8f, Callbacks.instance.getFloat("knife_bot_winRate", 0), 1e-6);
		});
	}

	@Test
	public void weakBotThrowsBlindOnItsSecondPoll() throws Throwable {
		gl.run(() -> {
			start("bot", 0.3f);
			scene.board.iParam.Run1("start", scene.board);
			targets[0].FindActor("t1").setPosition(100, 100);
			scene.play(0.9f);
			assertEquals(1, (int) scene.board.iParam.Get("count2"));
			scene.play(3.2f);
			assertEquals(2, (int) scene.board.iParam.Get("count2"));
		});
	}
}
