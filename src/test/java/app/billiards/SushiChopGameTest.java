package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.utils.Array;

import app.core.Callbacks;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Sushi (new_sushi): player 1's knife is at x 0, player 2's (and the bot's probe) at x 200; the table holds
 * a plate and two sushi worth 3 and 2. The scene's chop runs the player's check at once.
 */
public class SushiChopGameTest {
	@ClassRule
	public static final GameScene.Gl gl = new GameScene.Gl();
	private GameScene scene;
	private IGroup table;

	private void start(String mode, float winRate) {
		GameScene.setUp(mode);
		IGroup[] players = new IGroup[2];
		for (int p = 0; p < 2; p++)
			players[p] = GameScene.param(GameScene.group("player" + (p + 1), GameScene.circle(GameScene.actor("chop1"), 10)), "number", p + 1);
		table = GameScene.group("table", GameScene.actor("plate"), GameScene.circle(GameScene.param(GameScene.actor("sushi1"), "score", 3), 10),
				GameScene.circle(GameScene.param(GameScene.actor("sushi2"), "score", 2), 10));
		IActor[] adds = {GameScene.actor("add1"), GameScene.actor("add2")};
		IActor[] effs = {GameScene.actor("eff1"), GameScene.actor("eff2")};
		scene = new GameScene("sushi_" + mode, players[0], players[1], GameScene.actor("input1"), GameScene.actor("input2"), table,
				adds[0], adds[1], effs[0], effs[1], GameScene.circle(GameScene.actor("check"), 10));
		IActor countdown = GameScene.actor("countdown");
		scene.root.iMap.list.add(countdown);
		scene.action(countdown, "count").action(table, "makeNew", "rotate", "stop", "shake");
		for (int p = 0; p < 2; p++) {
			IGroup player = players[p];
			IActor add = adds[p];
			String score = "score" + (p + 1);
			scene.action(player, "chop", () -> {
				player.iParam.Run1("check", player);
				player.iParam.XPut("chopping", false);
			});
			// The scene's add and sub put the shown value on the score or take a point off.
			scene.action(add, "add", () -> scene.root.iParam.XAdd(score, (int) add.iParam.Get("value")))
					.action(add, "sub", () -> scene.root.iParam.XAdd(score, -1)).action(add, "eff").action(effs[p], "miss");
			for (IActor s : table.iMap.list) scene.action(s, "take" + (p + 1), () -> s.GetActor().remove());
		}
		Callbacks.instance.putFloat("sushi_" + mode + "_winRate", winRate);
		scene.build();
		players[1].GetActor().setX(200);
		scene.board.FindActor("check").setX(200);
		table.FindActor("sushi2").setX(100);
		scene.stage();
		new SushiChopGame(scene.root);
		scene.board.iParam.Run1("newRound", scene.board);
	}

	private void chop(int player) {
		GameScene.click(scene.board.FindActor("input" + player));
	}

	@Test
	public void chopsOverSushiScoreAndMissesCost() throws Throwable {
		gl.run(() -> {
			start("human", 0.5f);
			assertTrue(scene.log.contains("countdown.count", false));
			assertTrue(scene.log.contains("table.rotate", false));
			chop(1);
			chop(1);
			scene.play(0.1f);
			assertEquals(3, scene.rootInt("score1"));
			assertFalse(table.FindActor("sushi1").hasParent());
			assertEquals(Array.with(table.FindIActor("sushi2")), scene.board.iParam.Get("list"));
			// The second tap came while the first chop was running.
			assertEquals(scene.log.indexOf("player1.chop", false), scene.log.lastIndexOf("player1.chop", false));
			assertTrue(scene.log.contains("sound.quick1", false));
			// The same spot again: the sushi is gone, a miss.
			chop(1);
			scene.play(0.1f);
			assertEquals(2, scene.rootInt("score1"));
			assertTrue(scene.log.contains("eff1.miss", false));
			assertTrue(scene.log.contains("table.shake", false));
			// The last sushi under player 2's knife empties the table and wins at 10.
			scene.root.iParam.XPut("score2", 8);
			table.FindActor("sushi2").setX(200);
			chop(2);
			scene.play(0.1f);
			assertTrue(scene.log.contains("table.stop", false));
			assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
			assertEquals("end.show_end", scene.log.peek());
			assertFalse(scene.board.GetActor().isTouchable());
		});
	}

	@Test
	public void strongBotWaitsForSushiUnderItsProbe() throws Throwable {
		gl.run(() -> {
			start("bot", 0.9f);
			scene.board.iParam.Run1("start", scene.board);
			assertFalse(scene.board.FindActor("input2").isTouchable());
			// Far fewer than the 30 polls it waits for sushi.
			scene.play(0.2f);
			assertFalse(scene.log.contains("player2.chop", false));
			table.FindActor("sushi2").setX(200);
			scene.play(0.2f);
			assertEquals(2, scene.rootInt("score2"));
			// Sushi reads the rate but never records a result.
			assertEquals(0.9f, Callbacks.instance.getFloat("sushi_bot_winRate", 0), 0);
		});
	}

	@Test
	public void weakBotChopsBlindOnItsSecondPoll() throws Throwable {
		gl.run(() -> {
			start("bot", 0.3f);
			scene.board.iParam.Run1("start", scene.board);
			scene.play(0.65f);
			assertFalse(scene.log.contains("player2.chop", false));
			scene.play(1.5f);
			assertTrue(scene.log.contains("eff2.miss", false));
		});
	}
}
