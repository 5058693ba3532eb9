package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IAction.XAction;
import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.utils.Array;

import app.core.Callbacks;

import org.junit.Test;

/**
 * Lumberjack (new_lumber): per player a trunk of three wood pieces at levels 1..3 whose scaleX sign is
 * their branch side (0 = none) and a jack whose scaleX sign is its side; a chop lowers every piece.
 */
public class ChopGameTest {
	private GameScene scene;
	private final IGroup[] groups = new IGroup[3];
	private final Array<Array<IActor>> woods = new Array<>();

	private void start(String mode, float winRate, float[]... sides) {
		GameScene.setUp(mode);
		IGroup[] players = new IGroup[3];
		IGroup[] jacks = new IGroup[3];
		for (int p = 1; p <= 2; p++) {
			Array<IActor> wood = new Array<>();
			for (int level = 1; level <= 3; level++) wood.add(GameScene.param(GameScene.actor("wood" + level), "level", level));
			woods.add(wood);
			jacks[p] = GameScene.group("jack", GameScene.actor("state2"), GameScene.actor("state3"));
			// Scene data hides the chop and stun states until they play.
			GameScene.forward(jacks[p], "hide2", XAction.Type.Visible, "false", "state2");
			GameScene.forward(jacks[p], "hide3", XAction.Type.Visible, "false", "state3");
			groups[p] = GameScene.group("group", jacks[p]);
			groups[p].iMap.list.addAll(wood);
			players[p] = GameScene.group("group" + p, GameScene.actor("left"), GameScene.actor("right"), groups[p]);
		}
		IActor countdown = GameScene.actor("countdown");
		scene = new GameScene("lumber_" + mode, players[1], players[2]);
		scene.root.iMap.list.add(countdown);
		scene.action(countdown, "count");
		for (int p = 1; p <= 2; p++) {
			IGroup jack = jacks[p];
			scene.action(jack, "left", () -> jack.GetActor().setScaleX(-1))
					.action(jack, "right", () -> jack.GetActor().setScaleX(1)).action(jack, "chop", "stun");
			// A chop drops each piece a level; the bottom one goes back to the top.
			for (IActor w : woods.get(p - 1))
				scene.action(w, "down", () -> w.iParam.XPut("level", (int) w.iParam.Get("level") == 1 ? 3 : (int) w.iParam.Get("level") - 1));
		}
		Callbacks.instance.putFloat("lumber_" + mode + "_winRate", winRate);
		new ChopGame(scene.build());
		for (int p = 1; p <= 2; p++) {
			groups[p].iParam.XPut("list", woods.get(p - 1));
			jacks[p].Run("hide2");
			jacks[p].Run("hide3");
			for (int i = 0; i < 3; i++) woods.get(p - 1).get(i).GetActor().setScaleX(sides[p - 1][i]);
		}
		scene.board.iParam.Run1("newRound", scene.board);
		scene.board.iParam.Run1("start", scene.board);
	}

	private void press(int player, String side) {
		GameScene.click(scene.board.FindIGroup("group" + player).FindActor(side));
	}

	@Test
	public void aChopScoresAndABranchOnYourSideStuns() {
		start("human", 0.5f, new float[] {1, 1, -1}, new float[] {0, 0, 0});
		assertTrue(scene.log.contains("countdown.count", false));
		// The branches at levels 1 and 2 are on the right: chopping from the left passes.
		press(1, "left");
		assertEquals(1, scene.rootInt("score1"));
		assertEquals("jack.chop", scene.log.peek());
		// Now the left branch drops to level 1 and hits the jack.
		press(1, "left");
		assertEquals(1, scene.rootInt("score1"));
		assertEquals("jack.stun", scene.log.peek());
		// Facing a level-1 branch stuns before anything falls.
		press(1, "left");
		assertEquals("jack.stun", scene.log.peek());
		assertEquals(1, scene.rootInt("score1"));

		scene.root.iParam.XPut("score2", 99);
		press(2, "right");
		assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
		assertEquals("end.show_end", scene.log.peek());
		press(1, "right");
		assertEquals(1, scene.rootInt("score1"));
		assertEquals(0, Callbacks.instance.getInt("lumber_human_total", 0));
	}

	@Test
	public void strongBotDodgesAtOnceAndWinsAtAHundred() {
		// The bot faces right; its level-2 branch is on the right.
		start("bot", 0.9f, new float[] {0, 0, 0}, new float[] {0, 1, 0});
		assertFalse(scene.board.FindActor("group2").isTouchable());
		scene.play(0.05f);
		assertEquals(1, scene.rootInt("score2"));
		assertTrue(groups[2].FindActor("jack").getScaleX() < 0);
		scene.root.iParam.XPut("score2", 98);
		scene.play(1f);
		assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
		assertEquals(100, scene.rootInt("score2"));
		assertEquals(0.8f, Callbacks.instance.getFloat("lumber_bot_winRate", 0), 1e-6);
	}

	@Test
	public void weakBotWaitsHalfASecond() {
		start("bot", 0.3f, new float[] {0, 0, 0}, new float[] {0, 0, 0});
		scene.play(0.4f);
		assertEquals(0, scene.rootInt("score2"));
		scene.play(0.65f);
		assertEquals(1, scene.rootInt("score2"));
	}
}
